#!/usr/bin/env bash
# Compiles src/main/res with the AARs' resources through Debian's aapt (v1):
#  - unpacks each AAR from target/aars, puts its classes.jar into target/classes,
#  - writes R.java for the app and for each library package with resources,
#  - writes target/resources.ap_ and the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/generated-test-resources/com/android/tools" "$t/rgen"
sargs=(-S src/main/res)
pkgs=()
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar)
  d=$t/aar/$n
  mkdir -p "$d"
  unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 rejects <id name="..."/> inside <resources>
    { grep -rl "<id name=" "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    sargs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -I "$fw" "${sargs[@]}" \
  -J "$t/rgen" -F "$t/resources.ap_"
r=$(find "$t/rgen" -name R.java | head -1)
for p in info.reign.classdailyapp "${pkgs[@]}"; do
  o=$t/generated-sources/r/${p//.//}
  mkdir -p "$o"
  sed "s/^package .*;/package $p;/" "$r" > "$o/R.java"
done
cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<P
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=info.reign.classdailyapp
P
