#!/bin/bash
# Makes the Android libraries usable from a plain Maven build (called by pom.xml):
# unpacks every AAR that maven-dependency-plugin copied, puts its classes on the class path,
# rewrites the few resource forms Debian's aapt v1 rejects, runs aapt once for the app and
# every library package (R sources + resource apk) and writes Robolectric's test_config.
set -e
cd "$(dirname "$0")/.."
T=target
AAPT_FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar $T/generated-sources/r $T/merged-assets

stamp=$T/aar/.done
inputs="pom.xml src/main/AndroidManifest.xml src/main/res src/main/assets tools/android-res.sh"
if [ -f $stamp ] && [ -z "$(find $inputs -newer $stamp 2>/dev/null | head -1)" ] \
   && [ -f $T/classes/androidx/appcompat/app/AppCompatActivity.class ]; then
    echo "android resources up to date"; exit 0
fi

unpack_classes() { # aar-dir dest
    for j in "$1"/classes.jar "$1"/libs/*.jar; do
        [ -f "$j" ] && (cd "$2" && unzip -qo "$OLDPWD/$j" -x 'META-INF/*' 'module-info.class' 2>/dev/null || [ $? = 11 ])
    done
    return 0
}

packages=()
res_args=()
rm -rf $T/merged-assets && mkdir -p $T/merged-assets
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    d=$T/aar/$name
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d" -x 'jni/*' 2>/dev/null || [ $? = 11 ]
    unpack_classes "$d" $T/classes
    [ -d "$d/assets" ] && cp -r "$d/assets/." $T/merged-assets/
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt v1 rewrites
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
            -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
        find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$d/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ -s "$d/R.txt" ]; then packages+=("$pkg"); fi
done
for aar in $T/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    d=$T/aar/test-$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d" -x 'jni/*' 2>/dev/null || [ $? = 11 ]
    unpack_classes "$d" $T/test-classes
done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/merged-assets/

extra=$(IFS=:; echo "${packages[*]}")
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors --max-res-version 29 \
    -M src/main/AndroidManifest.xml -I $AAPT_FRAMEWORK \
    -S src/main/res "${res_args[@]}" -A $T/merged-assets \
    --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_

base=$(pwd)
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$base/$T/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/$T/merged-assets
android_custom_package=com.torlavik.cht.chttrains
PROPS
touch $stamp
