#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: unpacks the AARs' classes onto the class paths,
# makes R.java for the app and each library with Debian's aapt, and the resource apk that
# Robolectric loads through test_config.properties.
set -euo pipefail
base=$(cd .. && pwd)
rm -rf aar generated-sources/r
mkdir -p aar classes test-classes generated-sources/r test-classes/com/android/tools

res=() packages=()
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d classes
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done

for f in test-aars/*.aar; do
    unzip -p "$f" classes.jar > aar/test.jar
    unzip -qo aar/test.jar -x 'META-INF/*' -d test-classes
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J generated-sources/r -F resources.ap_

cat > test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=spy.conversation.whatsappfakechat
EOF
