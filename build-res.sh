#!/usr/bin/env bash
# Runs in generate-sources, after copy-dependencies put the AARs in target/aar/{main,test}/<groupId>.<artifactId>.aar
# 1. classes.jar of each AAR -> target/classes (main) or target/test-classes (test)
# 2. one aapt run: app res + AAR res + assets -> target/resources.apk, and R.java for the app package,
#    the project's other packages that import their own R, and each AAR package with resources,
#    except packages that already hold an R.java in src/main/java (first-commit files)
set -euo pipefail
basedir=$1; target=$2; app_pkg=$3
own_pkgs=(com.ew.sdk com.ixtafen.hecate com.ixtafen.common)
fw=/usr/share/android-framework-res/framework-res.apk   # Debian package android-framework-res
for f in /usr/bin/aapt "$fw"; do
  [ -e "$f" ] || { echo "missing $f: apt-get install aapt android-framework-res" >&2; exit 1; }
done

extract() { mkdir -p "$2"; unzip -qo "$1" -d "$2"; }

res_args=(); pkgs=("${own_pkgs[@]}")
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
done
for d in "$target"/aar/main/*/; do
  [ -f "$d/classes.jar" ] && extract "$d/classes.jar" "$target/classes"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ -s "$d/R.txt" ] && [ ! -f "$basedir/src/main/java/${pkg//.//}/R.java" ]; then
    pkgs+=("$pkg")
  fi
done
for d in "$target"/aar/test/*/; do
  [ -f "$d/classes.jar" ] && extract "$d/classes.jar" "$target/test-classes"
done

mkdir -p "$target/generated-sources/r"
assets=(); [ -d "$basedir/src/main/assets" ] && assets=(-A "$basedir/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -I "$fw" \
  -S "$basedir/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$target/resources.apk"
echo "aapt: $(( ${#res_args[@]} / 2 )) library res folders; R.java for $app_pkg and ${#pkgs[@]} more packages"
