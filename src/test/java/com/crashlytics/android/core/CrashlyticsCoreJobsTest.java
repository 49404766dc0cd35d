/*
 * Robolectric tests of crash reporting. They cover a crash session written as protobuf and decoded
 * back with the local Proto reader, reports dispatched by type and deleted once sent, and the send
 * prompt storing an always-send opt-in and migrating it from an older store. They also cover
 * session ids built from the hash of the install id.
 */
package com.crashlytics.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.events.FileSender;
import io.fabric.sdk.android.services.persistence.PreferenceStoreImpl;
import io.fabric.sdk.android.services.settings.PromptSettingsData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // library pieces: the app's start is not needed
public class CrashlyticsCoreJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void crashSessionIsWrittenAsProtobufAndReadsBackFieldByField() throws Exception {
        // A 1024-byte log store in a temporary file, holding one line written at time 1000.
        LogStore logStore = new LogStore(folder.newFile("crash.log"), 1024);
        logStore.writeToLog(1000L, "opened level 3");
        // Ten chained throwables: eight are written in full, the last two only counted.
        Throwable crash = new IllegalStateException("level 9");
        for (int level = 8; level >= 0; level--) {
            crash = new RuntimeException("level " + level, crash);
        }
        // The trimmer argument 4 keeps at most four frames per exception, which the check on field
        // 4 below relies on.
        ThrowableInfo info = new ThrowableInfo(crash, new CompositeStackTraceTrimmer(4, new RepeatedFrameTrimmer()));
        Map<String, String> attributes = Collections.singletonMap("level", "3");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream output = CodedOutputStream.newInstance(bytes);
        // The null second argument is expected to leave field 2 out of the user message.
        SessionProtobufWriter.writeSessionUser(output, "user-7", null, "user@example.com");
        SessionProtobufWriter.writeSessionEvent(output, 1234L, "crash", info, Thread.currentThread(), new StackTraceElement[0],
                new Thread[0], new ArrayList<StackTraceElement[]>(), attributes, logStore, null, 2, "image", "ab-cd", 0.5f, 7, true, 100L, 200L);
        output.flush();

        // The session holds the user as field 6 and the event as field 10, each a nested message
        // decoded by Proto.message.
        Map<Integer, List<Object>> session = Proto.parse(bytes.toByteArray());
        Map<Integer, List<Object>> user = Proto.message(session, 6);
        assertEquals("user-7", Proto.text(user, 1));
        assertFalse(user.containsKey(2));
        assertEquals("user@example.com", Proto.text(user, 3));

        Map<Integer, List<Object>> event = Proto.message(session, 10);
        assertEquals(1234L, event.get(1).get(0));
        assertEquals("crash", Proto.text(event, 2));
        Map<Integer, List<Object>> execution = Proto.message(event, 3);
        Map<Integer, List<Object>> attribute = Proto.message(execution, 2);
        assertEquals("level", Proto.text(attribute, 1));
        assertEquals("3", Proto.text(attribute, 2));
        // Field 1 of the execution holds the exception chain in its field 2, and each cause is
        // nested as field 6 of the one before it.
        Map<Integer, List<Object>> exception = Proto.message(Proto.message(execution, 1), 2);
        // Levels 0 to 6 are walked here and level 7 after the loop.
        for (int level = 0; level < 7; level++) {
            assertEquals(RuntimeException.class.getName(), Proto.text(exception, 1));
            assertEquals("level " + level, Proto.text(exception, 3));
            assertTrue(exception.get(4).size() <= 4);
            exception = Proto.message(exception, 6);
        }
        assertEquals("level 7", Proto.text(exception, 3));
        // Field 7 of level 7 counts the causes that were left out, levels 8 and 9.
        assertEquals(2L, exception.get(7).get(0));
        Map<Integer, List<Object>> image = Proto.message(Proto.message(execution, 1), 4);
        // The value "ab-cd" comes back as "abcd", without its dash.
        assertEquals("abcd", Proto.text(image, 4));
        Map<Integer, List<Object>> device = Proto.message(event, 5);
        // Field 1 is a fixed32, which Proto returns as an Integer of its raw bits, so it is turned
        // back into a float.
        assertEquals(0.5f, Float.intBitsToFloat((Integer) device.get(1).get(0)), 0f);
        assertEquals(7, device.get(2).get(0));
        // The log field holds each line as its time, a space, the message and a newline.
        assertEquals("1000 opened level 3\n", Proto.text(Proto.message(event, 6), 1));
        assertEquals(null, logStore.getLogDataBytes());
    }

    @Test
    public void reportsAreDispatchedByTypeAndRemovedOnceSent() throws IOException {
        final List<File> sent = new ArrayList<>();
        // Records every file it is handed and reports success, so the handlers go on to delete
        // what they sent.
        FileSender sender = new FileSender() {
            @Override
            public boolean send(List<File> files) {
                sent.addAll(files);
                return true;
            }
        };
        ReportDispatcher dispatcher = new ReportDispatcher(new JavaReportHandler(sender), new NativeReportHandler(sender));
        File javaFile = folder.newFile("5A2B.cls");
        write(javaFile, "crash");
        File nativeDirectory = folder.newFolder("native-1");
        File minidump = new File(nativeDirectory, "crash.dmp");
        write(minidump, "dump");

        JavaReport javaReport = new JavaReport(javaFile);
        // The identifier is the file name without its .cls extension.
        assertEquals("5A2B", javaReport.getIdentifier());
        assertTrue(javaReport.getCustomHeaders().isEmpty());
        assertTrue(dispatcher.handle(new ReportEntry("5A2B", javaReport)));
        assertTrue(dispatcher.handle(new ReportEntry("native-1", new NativeReport(nativeDirectory))));
        // The Java report sends its own file and the native report sends the minidump in its
        // directory, in the order they were handled.
        assertEquals(java.util.Arrays.asList(javaFile, minidump), sent);
        assertFalse(javaFile.exists());
        // After a successful send, the Java file and the whole native directory are removed.
        assertFalse(nativeDirectory.exists());

        // A report that could not be sent stays; an empty one is marked invalid.
        File emptyFile = folder.newFile("EMPTY.cls");
        JavaReport emptyReport = new JavaReport(emptyFile);
        // A zero-length report gets the shared EMPTY headers.
        assertEquals(ReportMetadataDefaults.EMPTY, emptyReport.getCustomHeaders());
        // This sender refuses every send, and no native handler is given, since only a Java entry
        // is handled.
        new ReportDispatcher(new JavaReportHandler(new FileSender() {
            @Override
            public boolean send(List<File> files) {
                return false;
            }
        }), null).handle(new ReportEntry("EMPTY", emptyReport));
        assertTrue(emptyFile.exists());
    }

    @Test
    public void alwaysSendChoiceInThePromptIsKeptAsOptIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CrashlyticsCore core = new CrashlyticsCore();
        // Starting the kit through Fabric gives it a context, which PreferenceStoreImpl(core)
        // reads below.
        Fabric.with(activity, core);
        final OptInPreferences optIn = new OptInPreferences(new PreferenceStoreImpl(activity, "opt_in"), core);
        CrashPromptDialog prompt = CrashPromptDialog.create(activity,
                new PromptSettingsData("Crash", "Send the report?", "Send", true, "Don't send", true, "Always send"),
                new CrashPromptDialog.DecisionListener() {
                    @Override
                    public void onDecision(boolean alwaysSend) {
                        optIn.setAlwaysSendReports(alwaysSend);
                    }
                });
        prompt.show();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Crash", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        // Clicking the positive button chooses to send; idling the main looper runs whatever the
        // click posted before the decision is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prompt.getDecision());
        assertTrue(optIn.shouldAlwaysSendReports());

        // An opt-in kept in the kit's older store carries over to a new store once.
        PreferenceStoreImpl legacy = new PreferenceStoreImpl(core);
        legacy.save(legacy.edit().putBoolean("always_send_reports_opt_in", true));
        OptInPreferences migrated = new OptInPreferences(new PreferenceStoreImpl(activity, "opt_in_new"), core);
        // A new store with no value picks up the legacy true.
        assertTrue(migrated.shouldAlwaysSendReports());
        legacy.save(legacy.edit().putBoolean("always_send_reports_opt_in", false));
        // Clearing the legacy flag afterwards has no effect, so the value was copied over rather
        // than read through each time.
        assertTrue(migrated.shouldAlwaysSendReports());
    }

    @Test
    public void sessionIdEndsWithTheInstallIdHash() throws Exception {
        IdManager idManager = new IdManager(RuntimeEnvironment.getApplication());
        String installId = idManager.getAppInstallIdentifier();
        // A second IdManager reads the same id back from preferences.
        assertEquals(installId, new IdManager(RuntimeEnvironment.getApplication()).getAppInstallIdentifier());
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(installId.getBytes(StandardCharsets.UTF_8));
        // %040x pads to 40 hex digits so that leading zero bytes are kept; the first 12 digits,
        // upper-cased, are what a session id ends with.
        String hash = String.format(Locale.US, "%040x", new java.math.BigInteger(1, digest)).substring(0, 12).toUpperCase(Locale.US);

        String first = new SessionIdGenerator(idManager).toString();
        String second = new SessionIdGenerator(idManager).toString();
        // The shape is 12, 4 and 4 upper-case hex digits, then the hash.
        assertTrue(first, first.matches("[0-9A-F]{12}-[0-9A-F]{4}-[0-9A-F]{4}-" + hash));
        assertFalse(first.equals(second));
    }

    private static void write(File file, String text) throws IOException {
        FileOutputStream output = new FileOutputStream(file);
        output.write(text.getBytes(StandardCharsets.UTF_8));
        output.close();
    }

    /** Reads protobuf wire format: each field number to its values (Long, Integer for fixed32, byte[]). */
    static final class Proto {
        /**
         * Reads tag after tag until the end: the low three bits of a tag give the wire type and
         * the rest give the field number, and repeated fields keep their values in order. Only the
         * varint, length-delimited and 32-bit wire types are handled; any other type throws.
         */
        static Map<Integer, List<Object>> parse(byte[] data) {
            Map<Integer, List<Object>> fields = new HashMap<>();
            // A one-element array, so varint can move the shared read position.
            int[] position = {0};
            while (position[0] < data.length) {
                long tag = varint(data, position);
                Object value;
                switch ((int) (tag & 7)) {
                    case 0:
                        value = varint(data, position);
                        break;
                    case 2:
                        // Length-delimited values stay raw bytes; message and text decide whether
                        // they are a nested message or a string.
                        int length = (int) varint(data, position);
                        if (position[0] + length > data.length) {
                            throw new IllegalStateException("length past the end");
                        }
                        value = java.util.Arrays.copyOfRange(data, position[0], position[0] + length);
                        position[0] += length;
                        break;
                    case 5:
                        int p = position[0];
                        // Little-endian: the bytes 00 00 00 3F assemble to 0x3F000000, the bits of
                        // 0.5f.
                        value = (data[p] & 0xFF) | (data[p + 1] & 0xFF) << 8 | (data[p + 2] & 0xFF) << 16 | (data[p + 3] & 0xFF) << 24;
                        position[0] += 4;
                        break;
                    default:
                        throw new IllegalStateException("wire type " + (tag & 7));
                }
                // For example, tag 0x52 is field 10 (0x52 >>> 3) with wire type 2 (0x52 & 7).
                Integer field = (int) (tag >>> 3);
                if (!fields.containsKey(field)) {
                    fields.put(field, new ArrayList<>());
                }
                fields.get(field).add(value);
            }
            return fields;
        }

        static Map<Integer, List<Object>> message(Map<Integer, List<Object>> fields, int field) {
            // Decodes the first value of the field as a nested message; an absent field makes get
            // return null and this throws.
            return parse((byte[]) fields.get(field).get(0));
        }

        static String text(Map<Integer, List<Object>> fields, int field) {
            return new String((byte[]) fields.get(field).get(0), StandardCharsets.UTF_8);
        }

        private static long varint(byte[] data, int[] position) {
            long value = 0;
            for (int shift = 0; ; shift += 7) {
                byte b = data[position[0]++];
                // Seven bits per byte, least significant group first, while the high bit says more
                // bytes follow: 0x96 0x01 gives 0x16 + (1 << 7) = 150.
                value |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
        }
    }
}
