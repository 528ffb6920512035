#!/usr/bin/env bash
# Android side of the Maven build (generate-sources):
#  - puts each AAR's classes.jar (and libs/*.jar) into target/classes (test-only AARs into target/test-classes);
#  - links src/main/res with the AARs' res/ by Debian's aapt v1 against the API-29 framework-res.apk;
#  - writes R classes into target/generated-sources/aapt: the app's R, and a copy for each library package
#    (trimmed to its R.txt) and each package in $1, except packages with a committed R in src/main/java;
#  - writes test_config.properties for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
EXTRA_PACKAGES="${1:-}"
TOOLS=build-tools

mkdir -p $T/aar/main $T/aar/test $T/classes $T/test-classes
aars_main=$(ls $T/aar/main/*.aar 2>/dev/null | sort || true)
aars_test=$(ls $T/aar/test/*.aar 2>/dev/null | sort || true)
# test-scope copy also holds the main ones
aars_test_only=$(comm -23 <(for a in $aars_test; do basename "$a"; done) <(for a in $aars_main; do basename "$a"; done) || true)

# 1. classes of the AARs
stamp=$T/aar/.unzipped
want=$(echo "$aars_main" "$aars_test_only" | md5sum | cut -d' ' -f1)
if [ "$(cat $stamp 2>/dev/null)" != "$want" ]; then
    echo "android-res.sh: unzipping AAR classes"
    rm -rf $T/classes $T/test-classes $T/aar/x
    mkdir -p $T/classes $T/test-classes $T/aar/x
    unpack() { # aar dest
        local d=$T/aar/x/$(basename "$1" .aar)
        mkdir -p "$d"
        unzip -qo "$1" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' || true
        done
    }
    for a in $aars_main; do unpack "$a" $T/classes; done
    for a in $aars_test_only; do unpack "$T/aar/test/$a" $T/test-classes; done
    echo "$want" > $stamp
    rm -f $T/aapt/.inputs
fi

# 2. resources
res_dirs=()
[ -d src/main/res ] && res_dirs+=(-S src/main/res)
mkdir -p $T/aar/res
for a in $aars_main; do
    name=$(basename "$a" .aar)
    src=$T/aar/x/$name
    if [ -d "$src/res" ] && [ -n "$(ls -A "$src/res")" ]; then
        if [ ! -d $T/aar/res/$name ]; then
            mkdir -p $T/aar/res/$name
            cp -r "$src/res/." $T/aar/res/$name/
            perl $TOOLS/aar-res-fix.pl $T/aar/res/$name
        fi
        res_dirs+=(-S $T/aar/res/$name)
    fi
done

inputs=$( { find src/main/res src/main/assets src/main/AndroidManifest.xml $TOOLS -type f 2>/dev/null | sort | xargs md5sum; echo "$EXTRA_PACKAGES"; echo "${res_dirs[*]}"; } | md5sum | cut -d' ' -f1)
if [ "$(cat $T/aapt/.inputs 2>/dev/null)" = "$inputs" ] && [ -d $T/generated-sources/aapt ]; then
    echo "android-res.sh: resources up to date"
    exit 0
fi
rm -rf $T/aapt $T/generated-sources/aapt
mkdir -p $T/aapt/r $T/generated-sources/aapt $T/aapt/assets
assets=()
# aapt's default pattern drops folders starting with "_"; the uni-MP runtime's bundled apps/__UNI__*/ is one
[ -d src/main/assets ] && assets=(-A src/main/assets --ignore-assets '!.svn:!.git:.*:!CVS:!thumbs.db:!picasa.ini:!*.scc:*~')
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
    -M src/main/AndroidManifest.xml -I $FRAMEWORK "${res_dirs[@]}" "${assets[@]}" \
    -J $T/aapt/r -F $T/aapt/resources.ap_ --output-text-symbols $T/aapt

app_pkg=$(perl -ne 'if (/package="([^"]+)"/) { print $1; exit }' src/main/AndroidManifest.xml)
committed() { [ -f "src/main/java/${1//.//}/R.java" ] || [ -f "src/main/java/${1//.//}/R.kt" ]; }
# write_r PKG [LIBRARY_R.txt]: the R class of a package with no committed R, all of R.txt or trimmed to the library's
write_r() {
    committed "$1" && return 0
    mkdir -p $T/generated-sources/aapt/${1//.//}
    perl $TOOLS/r-filter.pl "$1" $T/aapt/R.txt "${2:-}" > $T/generated-sources/aapt/${1//.//}/R.java
}
# the app's R
write_r "$app_pkg"
# libraries' R, trimmed to their R.txt
for a in $aars_main; do
    src=$T/aar/x/$(basename "$a" .aar)
    [ -s "$src/R.txt" ] || continue
    pkg=$(perl -ne 'if (/package="([^"]+)"/) { print $1; exit }' "$src/AndroidManifest.xml")
    [ -n "$pkg" ] || continue
    write_r "$pkg" "$src/R.txt"
done
# the project's own packages without a committed R get the whole R
for pkg in $EXTRA_PACKAGES; do
    write_r "$pkg"
done

# 3. Robolectric's view of the app
mkdir -p $T/test-classes/com/android/tools
here=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$here/$T/aapt/resources.ap_
android_merged_assets=$here/${assets[1]:-$T/aapt/assets}
android_custom_package=$app_pkg
PROPS
echo "$inputs" > $T/aapt/.inputs
echo "android-res.sh: linked $(( ${#res_dirs[@]} / 2 )) resource folders"
