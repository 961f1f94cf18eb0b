#!/usr/bin/env bash
# Unpacks the AARs Maven copied, puts their classes on the class path (target/classes) and
# compiles the app's and the libraries' resources with Debian's aapt, making R for every package
# and the resources apk Robolectric reads.
# Usage: android-build.sh <project dir> <build dir>
set -euo pipefail
base=$1; out=$2; aar=$out/aar
mkdir -p "$aar/x" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools" "$out/tmp"
res=(); pkgs=()
for f in $(ls "$aar"/files/*.aar | sort); do
  d=$aar/x/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out/classes"
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
unzip -qo "$aar/glide-androidx.jar" -d "$out/classes"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
  -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$extra"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.bririlia.livetv
CFG
