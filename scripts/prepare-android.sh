#!/usr/bin/env bash
# Android build steps Maven cannot do itself. Called by exec-maven-plugin in
# generate-sources, after maven-dependency-plugin copied every AAR file to
# target/aar-files/{main,test}/ and ASM into target/tools/.
#  1. AAR classes.jar (+ libs/*.jar) -> target/classes (main) / target/test-classes (test),
#     jar files that still reference android.support.* are rewritten to AndroidX first.
#  2. aapt (v1) links src/main/res + every AAR's res against framework-res.apk into
#     target/android/resources.ap_ and writes R.java for the app package and for
#     every AAR package (--extra-packages).
#  3. Writes com/android/tools/test_config.properties for Robolectric (binary resources).
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
T="$BASE/target"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PACKAGE=com.valdavia.torrentstream

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# AARs built against the old support library (android.support.*): their classes
# are rewritten to AndroidX names (what Gradle's Jetifier did). AndroidX AARs
# themselves keep a few android.support.* AIDL classes on purpose: leave them.
JETIFY_PREFIXES="dagger-android-2 dagger-android-support-2"
ASM_CP=$(ls "$T"/tools/asm-*.jar | tr '\n' ':')
needs_jetify() {
  local n p; n=$(basename "$1")
  for p in $JETIFY_PREFIXES; do [[ $n == "$p"* ]] && return 0; done
  return 1
}

unpack_aars() { # $1 = main|test
  rm -rf "$T/aars/$1"; mkdir -p "$T/aars/$1"
  for f in "$T/aar-files/$1"/*.aar; do
    [ -f "$f" ] || continue
    # copy-dependencies cannot exclude the main scopes from the test set: skip those here
    [ "$1" = test ] && [ -f "$T/aar-files/main/$(basename "$f")" ] && continue
    n=$(basename "$f" .aar)
    unzip -qo "$f" -d "$T/aars/$1/$n"
  done
}
unpack_aars main
unpack_aars test

extract_classes() { # $1 = aar dir root, $2 = destination class dir
  mkdir -p "$2"
  for d in "$1"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] || continue
      if needs_jetify "$d"; then
        echo "jetify: $j"
        java -cp "$ASM_CP" "$BASE/scripts/Jetify.java" "$j" "$T/jetified.jar"
        j="$T/jetified.jar"
      fi
      unzip -qo "$j" -d "$2"
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
# Start from empty class dirs on every build, so no class of an earlier build stays.
rm -rf "$T/classes" "$T/test-classes"
extract_classes "$T/aars/main" "$T/classes"
[ -d "$T/aars/test" ] && extract_classes "$T/aars/test" "$T/test-classes"

# ---- resources
# aapt v1 rejects a framework attribute re-declared with a format inside a
# declare-styleable (<attr format="float" name="android:alpha"/>, constraintlayout 2.x):
# "Attribute "android:alpha" has already been defined". Drop the format there.
for v in "$T"/aars/main/*/res/values*/*.xml; do
  [ -f "$v" ] || continue
  if grep -qE '<attr (format="[^"]*" name="android:|name="android:[^"]*" format=)' "$v"; then
    echo "aapt1 fix (android: attr format): ${v#$T/aars/main/}"
    sed -i -E 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g; s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' "$v"
  fi
done
# aapt v1 has no <id name="x"/> element ("Found tag id where item is expected",
# savedstate 1.1.0 as brought by appcompat 1.3.x): write it as <item type="id">.
for v in "$T"/aars/main/*/res/values*/*.xml; do
  [ -f "$v" ] || continue
  if grep -q '<id name=' "$v"; then
    echo "aapt1 fix (<id> element): ${v#$T/aars/main/}"
    sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$v"
  fi
done
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for d in "$T"/aars/main/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
  fi
  # a library needs an R class at run time when its R.txt lists symbols, even
  # with no res/ of its own (they come from its dependencies), as AGP does
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
    PKGS+=("$pkg")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
mkdir -p "$T/android" "$T/r-gen" "$T/generated-sources/r-app" "$T/generated-sources/r-libs" "$T/android/assets"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$T/android/assets/"
rm -rf "$T/r-gen"/*
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" \
  -A "$T/android/assets" \
  -J "$T/r-gen" \
  --extra-packages "$EXTRA" \
  -F "$T/android/resources.ap_"
# App R goes to a root the Kotlin compiler also reads; the (big) library R
# classes are compiled by javac only.
APP_DIR=${APP_PACKAGE//.//}
rm -rf "$T/generated-sources/r-app"/* "$T/generated-sources/r-libs"/*
mkdir -p "$T/generated-sources/r-app/$APP_DIR"
mv "$T/r-gen/$APP_DIR/R.java" "$T/generated-sources/r-app/$APP_DIR/R.java"
cp -r "$T/r-gen/." "$T/generated-sources/r-libs/"

# ---- Robolectric binary-resources config
CFG="$T/generated-test-resources/com/android/tools"
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$T/android/assets
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "prepare-android: ${#PKGS[@]} library R packages, apk $(stat -c %s "$T/android/resources.ap_") bytes"
