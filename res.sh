#!/bin/bash
# Unpacks the AAR dependencies and makes R.java and the resource table with Debian's aapt.
set -e
T=$(realpath -m "${T:-target}"); rm -rf $T/aar-x $T/gen; mkdir -p $T/aar-x $T/gen $T/classes
S=""; PK="com.peldavan.mediaplayer"
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $a .aar); mkdir -p $d; unzip -q -o $a -d $d
  [ -f $d/classes.jar ] && { unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/*' || [ $? = 11 ]; }
  [ -d $d/res ] && [ -n "$(ls $d/res)" ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && PK="$PK:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m -J $T/gen -M src/main/AndroidManifest.xml -S src/main/res $S --auto-add-overlay \
  --extra-packages $PK -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
