#!/usr/bin/env bash
# Unpacks the AARs that Maven copied: classes.jar and libs/*.jar into target/classes (test-scope AARs
# into target/aar-test-classes, which surefire adds); all res/ go to one aapt run that writes R for the
# app and every library package, and the resource package that Robolectric loads (test_config.properties).
# Also writes target/classpath.txt for checking single files with javac.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target; mkdir -p "$T/aar" "$T/classes" "$T/aar-test-classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(); pkgs=(); jars=()
for f in "$T"/aar-files/*.aar "$T"/aar-test/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  out=$T/classes; [[ $f == */aar-test/* ]] && out=$T/aar-test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    jars+=("$j"); unzip -qo "$j" -d "$out"
  done
  [[ $out == */aar-test-classes ]] && continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
(IFS=:; echo "$(cat "$T/mvn-classpath.txt"):${jars[*]}") > "$T/classpath.txt"
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx 'com.zenrario.iphoto' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/app.ap_" \
  --extra-packages "$extra"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.zenrario.iphoto\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/app.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
