#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# every AAR into target/aar/main (compile/runtime scope) or target/aar/test (test scope).
#   aapt.sh BASEDIR BUILDDIR APP_PACKAGE EXTRA_PACKAGES(':'-separated, may be empty)
# 0. unzips each AAR; 1. puts its classes.jar (and libs/*.jar) into target/classes (test AARs:
# target/test-classes); 2. writes target/aapt/AndroidManifest.xml, the app's manifest plus the AARs'
# components and permissions; 3. runs Debian's aapt (v1) over src/main/res + every AAR's res/ against
# framework-res.apk: R.java for APP_PACKAGE, EXTRA_PACKAGES and every AAR package with resources,
# resources.ap_ with the assets; 4. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail

BASE=$1 OUT=$2 APP_PKG=$3 EXTRA=${4:-}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "aapt.sh: '$AAPT' not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "aapt.sh: $FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }

GEN=$OUT/generated-sources/aapt
WORK=$OUT/aapt
CFG=$OUT/generated-test-resources/aapt/com/android/tools
rm -rf "$GEN" "$WORK"
mkdir -p "$GEN" "$WORK" "$CFG" "$OUT/classes" "$OUT/test-classes"

shopt -s nullglob

# 0. unzip each X.aar into X/
MAIN_AARS=() TEST_AARS=()
for a in "$OUT"/aar/main/*.aar "$OUT"/aar/test/*.aar; do
  rm -rf "${a%.aar}"
  unzip -q "$a" -d "${a%.aar}"
  case $a in
    "$OUT"/aar/main/*) MAIN_AARS+=("${a%.aar}/") ;;
    *) TEST_AARS+=("${a%.aar}/") ;;
  esac
done
# aapt2 accepts <id name="x"/> in values; aapt v1 wants <item type="id" name="x"/>
for d in "${MAIN_AARS[@]}"; do for f in "$d"res/values*/*.xml; do
  sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$f"
done; done

# 1. classes
unjar() { # $1 = unpacked AAR dir, $2 = destination
  local j
  for j in "$1"classes.jar "$1"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}
for d in "${MAIN_AARS[@]}"; do unjar "$d" "$OUT/classes"; done
for d in "${TEST_AARS[@]}"; do unjar "$d" "$OUT/test-classes"; done

# 2. manifest
MANIFEST=$WORK/AndroidManifest.xml
LIB_MANIFESTS=()
for d in "${MAIN_AARS[@]}"; do [ -f "$d/AndroidManifest.xml" ] && LIB_MANIFESTS+=("$d/AndroidManifest.xml"); done
java "$BASE/tools/ManifestMerge.java" "$BASE/src/main/AndroidManifest.xml" "$MANIFEST" "$APP_PKG" "${LIB_MANIFESTS[@]}"

# 3. aapt. The app's res/ comes first: with several -S, aapt takes the first definition it finds.
RES=(-S "$BASE/src/main/res")
PKGS=()
IFS=: read -r -a PKGS <<< "$EXTRA"
for d in "${MAIN_AARS[@]}"; do
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # the old support library (android.support.*) repeats androidx' resources in older formats: its
  # code reads the androidx ones, under the same names, through its own R
  case $pkg in android.support.*) ;; *) [ -d "$d/res" ] && RES+=(-S "${d}res") ;; esac
  # a library's code reads its own R only if it has resources: its R.txt is then non-empty
  if [ -s "$d/R.txt" ] || { [ ! -e "$d/R.txt" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; }; then
    # the sources keep their own R.java for some library packages (with their own values): no second R
    [ -f "$BASE/src/main/java/${pkg//.//}/R.java" ] || PKGS+=("$pkg")
  fi
done
EXTRA_ARG=$(printf '%s\n' "${PKGS[@]}" | { grep -v -x -F -e "$APP_PKG" -e '' || true; } | sort -u | paste -sd: -)
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${RES[@]}" "${ASSETS[@]}" \
  -J "$GEN" ${EXTRA_ARG:+--extra-packages "$EXTRA_ARG"} \
  -F "$WORK/resources.ap_"

# 4. Robolectric's build-system keys (read by org.robolectric.internal.DefaultManifestFactory)
cat > "$CFG/test_config.properties" <<EOC
android_merged_manifest=$MANIFEST
android_resource_apk=$WORK/resources.ap_
android_custom_package=$APP_PKG
EOC
echo "aapt.sh: R for $APP_PKG${EXTRA_ARG:+:$EXTRA_ARG}; ${#MAIN_AARS[@]} main AARs, ${#TEST_AARS[@]} test AARs"
