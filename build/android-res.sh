#!/usr/bin/env bash
# Build step called by the pom (phase generate-sources): unpacks the AARs, puts their classes
# on the class path and makes R (the app's and each library package's) and the resource table
# with Debian's aapt.   Usage: android-res.sh <project dir> <target dir>
set -euo pipefail
base=$1 t=$2
gen=$t/generated-sources/r
mkdir -p "$gen" "$t/classes" "$t/aar-test-classes"
res=() pkgs=()
for a in "$t"/aar/*.aar "$t"/aar-test/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}/
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  out=$t/classes; case $d in "$t"/aar-test/*) out=$t/aar-test-classes;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do
    # exit 11: the jar has no META-INF to leave out
    if [ -f "$j" ]; then unzip -qqo "$j" -d "$out" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; fi
  done
  [ "$out" = "$t/classes" ] || continue
  [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ] && res+=(-S "$d"res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --extra-packages "$extra" -F "$t/resources.ap_"
cfg=$t/test-classes/com/android/tools
mkdir -p "$cfg"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.valralix.decorgroup\n' \
  "$base/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$cfg/test_config.properties"
