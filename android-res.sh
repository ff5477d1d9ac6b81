#!/usr/bin/env bash
# Run from an Android module's folder: unpacks the AARs that Maven fetched into target/aar, then has aapt
# build R (for the manifest's package and each package named as an argument) and the resource APK that Robolectric reads.
set -e
T=target; mkdir -p $T/classes/com/android/tools $T/generated-sources/r
RES="-S src/main/res"; PKGS=""
for p in "$@"; do PKGS="$PKGS:$p"; done
for a in $T/aar/*.aar; do
  [ -e "$a" ] || continue
  d=$T/aar/$(basename "$a" .aar); rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "../$(basename "$a")")
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../aar/$(basename "$d")/classes.jar" -x 'META-INF/*')
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES="$RES -S $d/res"; PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay ${PKGS:+--extra-packages ${PKGS#:}} -J $T/generated-sources/r -M src/main/AndroidManifest.xml $RES $A \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/classes/com/android/tools/test_config.properties
