#!/bin/bash
# Makes R and the resource table with aapt, tells Robolectric where they are, and unpacks the AARs' classes.
set -e
mkdir -p target/generated-sources/r target/classes target/test-classes/com/android/tools
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > target/test-classes/com/android/tools/test_config.properties
cd target/aar
for aar in lifecycle-livedata-core-*.aar core-runtime-*.aar; do jar xf "$aar" classes.jar && (cd ../classes && jar xf ../aar/classes.jar); done
jar xf monitor-*.aar classes.jar && (cd ../test-classes && jar xf ../aar/classes.jar)
