/*
 * Round-trips a GameResInfo through Java serialization: picture "pic-1" holding one layer, which
 * holds one circle with colour 0xFF336699. After reading it back, the code and the nested colour
 * must both match.
 */
package com.ixtafen.color.crystal.tinting.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GameResInfoTest {

    @Test
    public void aPictureWithItsLayersAndCirclesSurvivesSerialization() throws Exception {
        GameResCircleInfo circle = new GameResCircleInfo();
        circle.color = 0xFF336699;
        GameResLayerInfo layer = new GameResLayerInfo();
        layer.add(circle);
        GameResInfo info = new GameResInfo();
        info.code = "pic-1";
        info.addLayer(layer);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
        }
        // values().get(0) twice walks to the first layer, then to its first circle.
        GameResInfo copy = (GameResInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("pic-1", copy.code);
        assertEquals(0xFF336699, copy.values().get(0).values().get(0).color);
    }
}
