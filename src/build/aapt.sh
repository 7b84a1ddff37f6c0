#!/bin/bash
# Android build step for a plain Maven build, run by exec-maven-plugin in generate-sources.
#  1. unzips every AAR that maven-dependency-plugin copied (one folder per AAR)
#  2. unzips each AAR's classes.jar and libs/*.jar into the main (or test) output folder,
#     which javac and surefire already have on their class paths
#  3. compiles src/main/res + every AAR's res/ with Debian's aapt into
#     - R.java for the app package, for fr.cyralin.grandeecole, fr.cyralin.sdk.android
#       and for every AAR's own package
#     - target/resources-<flavour>.ap_ (resources.arsc, compiled res, assets/, binary manifest),
#       once per flavour: registrar is src/main/res alone, freemium overlays src/freemium/res
#  4. writes robolectric/<flavour>/com/android/tools/test_config.properties for Robolectric
# usage: aapt.sh <basedir> <build-dir> <classes-dir> <test-classes-dir> <r-java-dir>
set -euo pipefail
base=$1; build=$2; classes=$3; testclasses=$4; rdir=$5
framework=/usr/share/android-framework-res/framework-res.apk
app_package=fr.cyralin.gtl
extra=(fr.cyralin.grandeecole fr.cyralin.sdk.android)
res_args=(-S "$base/src/main/res")

unpack() { # <aar-files-dir> <unpack-dir> <class-output-dir>
  local files=$1 out=$2 cls=$3 aar name lib
  rm -rf "$out"; mkdir -p "$out" "$cls"
  [ -d "$files" ] || return 0
  for aar in "$files"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); lib="$out/$name"
    mkdir -p "$lib" && (cd "$lib" && jar xf "$aar")
    for j in "$lib"/classes.jar "$lib"/libs/*.jar; do
      [ -f "$j" ] && (cd "$cls" && jar xf "$j")
    done
  done
  rm -f "$cls/META-INF/MANIFEST.MF"
}
unpack "$build/aar-files/main" "$build/aar/main" "$classes"
unpack "$build/aar-files/test" "$build/aar/test" "$testclasses"

for lib in "$build"/aar/main/*/; do
  [ -f "$lib/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && extra+=("$pkg")
  case "$(basename "$lib")" in
    # pre-androidx support libraries: classes only; their res clash with androidx's attrs and
    # their R classes are generated from the androidx resources of the same names
    com.android.support.*|android.arch.*) continue ;;
  esac
  if [ -d "$lib/res" ]; then
    # aapt2 writes <id name="x"/>, which aapt (v1) rejects: rewrite it as <item type="id"/>
    find "$lib/res" -path '*/values*/*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$lib/res")
  fi
done
extra_csv=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

rm -rf "$rdir"; mkdir -p "$rdir"
for flavour in registrar freemium; do
  overlay=()
  [ "$flavour" = freemium ] && overlay=(-S "$base/src/freemium/res")
  aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    "${overlay[@]}" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    -J "$rdir" \
    --extra-packages "$extra_csv" \
    -F "$build/resources-$flavour.ap_"
  mkdir -p "$build/robolectric/$flavour/com/android/tools"
  cat > "$build/robolectric/$flavour/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources-$flavour.ap_
android_custom_package=$app_package
PROPS
done
echo "aapt: $(find "$rdir" -name R.java | wc -l) R.java files; packages $extra_csv"
