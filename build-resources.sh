#!/usr/bin/env bash
# Builds the Android resources for Maven: unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the classpath, runs Debian's aapt over the app's res and the
# libraries' res, and writes R classes, the resource APK and Robolectric's test_config.properties.
# Usage (from pom.xml): bash build-resources.sh <app package>
set -euo pipefail
cd "$(dirname "$0")"
pkg="$1"
target="$PWD/target"
aars="$target/aars" unpacked="$target/aar" gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/test-classes/com/android/tools" "$target/assets"

res_args=() packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$unpacked/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'; done
    if [ -d "$dir/res" ]; then
      # aapt (v1) does not know three aapt2 forms that library resources use.
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && packages+=("$p")
  fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" -A "$target/assets" \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra" \
  -S src/main/res "${res_args[@]}"

# Each library's R becomes a small class whose inner classes extend the app's R classes: the same
# ids, without compiling a full copy per library.
app_r="$gen/${pkg//.//}/R.java"
inner=$(grep -oE 'public static final class [a-z_]+' "$app_r" | awk '{print $5}')
for r in $(find "$gen" -name R.java); do
  [ "$r" = "$app_r" ] && continue
  lp=$(sed -n 's/^package \(.*\);/\1/p' "$r")
  {
    echo "package $lp;"
    echo "public final class R {"
    for c in $inner; do echo "  public static final class $c extends $pkg.R.$c {}"; done
    echo "}"
  } > "$r"
done
# The inner classes of the app's R must be extendable.
sed -i -E 's/public static final class ([a-z_]+) \{/public static class \1 {/' "$app_r"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
