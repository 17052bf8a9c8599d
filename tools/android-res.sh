#!/usr/bin/env bash
# Unpacks AARs and runs Debian's aapt (v1). Called by exec-maven-plugin in generate-sources.
#   $1 basedir   $2 build dir (target)
#   $3 main AARs, $4 test-only AARs (classes only): ':'-separated paths in Maven dependency order
# Output: <build>/aar-classes       classes.jar (+ libs/*.jar) of the main AARs
#         <build>/aar-test-classes  classes.jar of test-only AARs (androidx.test:monitor, ...)
#         <build>/generated-sources/r/**/R.java  app R + one R per library package
#         <build>/resources.ap_     compiled resources (Robolectric's android_resource_apk)
set -euo pipefail
BASEDIR=$1 BUILD=$2 MAIN_AARS=${3:-} TEST_AARS=${4:-}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
AARS=$BUILD/aar GEN=$BUILD/generated-sources/r

rm -rf "$AARS" "$GEN" "$BUILD/aar-classes" "$BUILD/aar-test-classes"
mkdir -p "$AARS" "$GEN" "$BUILD/aar-classes" "$BUILD/aar-test-classes"

res_args=(-S "$BASEDIR/src/main/res")   # aapt v1: first -S wins -> app, then libs in Maven order
pkgs=()

explode() { # $1 = aar file, $2 = directory receiving its classes, $3 = "res" to compile its resources
  local aar=$1 dest=$2 withres=${3:-} dir pkg j
  case "$aar" in *.aar) ;; *) return 0 ;; esac
  dir=$AARS/$(basename "$aar" .aar)
  mkdir -p "$dir"
  (cd "$dir" && unzip -qo "$aar")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
  rm -f "$dest/module-info.class"
  [ "$withres" = res ] || return 0
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 only knows <item type="id" name=".."/>, not aapt2's short <id name=".."/>
    find "$dir/res" -path '*/values*/*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then   # library code references its own R class
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
  fi
}

IFS=: read -ra list <<< "$MAIN_AARS"; for a in "${list[@]}"; do explode "$a" "$BUILD/aar-classes" res; done
IFS=: read -ra list <<< "$TEST_AARS"; for a in "${list[@]}"; do explode "$a" "$BUILD/aar-test-classes"; done

# the picker stand-in in stubs/ is a library package whose R the app's code names (com.rain.crow.R)
pkgs+=(com.rain.crow)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$FW" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$BUILD/resources.ap_"
