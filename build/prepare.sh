#!/bin/bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs' classes onto the class
# paths, runs Debian's aapt over the app's and the AARs' resources (R classes and the resource APK
# that Robolectric reads) and builds the JNI library hello-jni with gcc.
set -euo pipefail
TARGET="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AAR_DIR="$TARGET/aar"
GEN="$TARGET/generated-sources/r"
mkdir -p "$AAR_DIR" "$TARGET/classes" "$TARGET/test-classes" "$GEN" "$TARGET/jni"

unpack() { # $1 = aar path, $2 = classes dir
    local aar="$1" out="$2" name dir
    name="$(echo "${aar#*/repository/}" | tr / _)"
    dir="$AAR_DIR/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then (cd "$out" && unzip -q -o "$dir/classes.jar" -x 'META-INF/*'); fi
    if [ -d "$dir/libs" ]; then
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && (cd "$out" && unzip -q -o "$jar" -x 'META-INF/*'); done
    fi
    echo "$dir"
}

RES_ARGS=()
PACKAGES=()
declare -A SEEN
IFS=':' read -r -a RUNTIME <<< "$(cat "$TARGET/aars.txt"; echo)"
for aar in "${RUNTIME[@]}"; do
    [ -n "$aar" ] || continue
    SEEN["$aar"]=1
    dir="$(unpack "$aar" "$TARGET/classes")"
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
        # android.support.transition.R is kept in src/main/java: aapt must not write it.
        [ "$pkg" != "android.support.transition" ] && PACKAGES+=("$pkg")
    fi
done
IFS=':' read -r -a TESTING <<< "$(cat "$TARGET/aars-test.txt"; echo)"
for aar in "${TESTING[@]}"; do
    [ -n "$aar" ] || continue
    [ -n "${SEEN[$aar]:-}" ] && continue
    unpack "$aar" "$TARGET/test-classes" > /dev/null
done
PACKAGES+=(com.zenmemex.sdk.onefeed)
EXTRA="$(IFS=':'; echo "${PACKAGES[*]}")"

ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
rm -f "$TARGET/resources.ap_"
aapt package -f -m --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
    -J "$GEN" --extra-packages "$EXTRA" -F "$TARGET/resources.ap_" 2>&1 | grep -v "^warning\|Warning" || true
[ -f "$TARGET/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }
find "$GEN" -name R.java -path '*android/support/transition/*' -delete

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.renlerel.dp
PROPS

JAVA_HOME="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$TARGET/jni/libhello-jni.so" "$BASE/src/main/c/hello-jni.c"
