#!/bin/bash
# Run by the build in target/aar: AAR classes to the class path; R and the resource APK by aapt.
set -e
m=../../src/main
for a in *.aar; do
  d=${a%.aar}; rm -rf $d; unzip -q $a -d $d
  c=../classes; [[ $a = androidx.test.* ]] && c=../test-classes
  unzip -qo $d/classes.jar -d $c
  [ -d $d/res ] && res="$res -S $d/res"
  packages+=:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
done
mkdir -p ../r ../test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M $m/AndroidManifest.xml -S $m/res $res -A $m/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J ../r -F ../res.apk --extra-packages ${packages#:}
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=diwali.dusshera.ravan\n' \
  $PWD/$m/AndroidManifest.xml $PWD/../res.apk > ../test-classes/com/android/tools/test_config.properties
