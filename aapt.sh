#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies, puts their classes on the
# class paths and has Debian's aapt write R (for the app and each library) and the resource package
# that Robolectric reads.
set -e
T=${1:-target}; X=$T/aars/x
res=(); pk=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  mkdir -p $out
  for a in $T/aars/$scope/*.aar; do
    [ -e "$a" ] || continue
    d=$X/$(basename "$a" .aar)
    [ $scope = test ] && [ -e $T/aars/main/$(basename "$a") ] && continue
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$a" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
    fi
    if [ $scope = main ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
    fi
  done
done
mkdir -p $T/generated-sources/aapt $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/aapt -F $T/resources.ap_ \
  --extra-packages $(IFS=:; echo "${pk[*]}")
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fendevio.sdk
P
