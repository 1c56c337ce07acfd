#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources:
# unpack the AARs' classes onto the class path, jetify the libraries built against the old support
# library, and compile all resources into one table with Debian's aapt, generating the R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AARS=$T/aars
OUT=$T/aar
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R packages of the app's own code (their R.java is generated, never committed).
APP_PACKAGES="com.jalvivia.linaction com.jalvivia.base_mvp com.jalvivia.xm_login com.jalvivia.xm_share com.jalvivia.xm_google com.jalvivia.xmapi com.melvaro.xm_add_dev com.quavorio.xm_live_iot"
# Packages whose R.java is committed, so aapt must not generate them.
COMMITTED_R="com.ixnoza.loadingbutton com.ixnoza.drawabletextview com.melvaro.android.icon"

mkdir -p $OUT $T/classes $T/test-classes $T/generated-sources/r
if [ ! -f $OUT/.stamp ] || [ pom.xml -nt $OUT/.stamp ] || [ build/prepare.sh -nt $OUT/.stamp ]; then
  rm -rf $OUT/*
  mkdir -p $AARS/jetified
  for f in $AARS/support/*.aar; do
    [ -e "$f" ] || continue
    java -cp "$(ls $T/tools/*.jar | tr '\n' ':')" build/Jetify.java "$f" "$AARS/jetified/$(basename "$f")" 2>&1 | { grep -v '^Note:' || true; }
  done
  for f in $AARS/*.aar $AARS/jetified/*.aar; do
    name=$(basename "$f" .aar)
    d=$OUT/$name
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    dest=$T/classes
    case "$name" in androidx.test.*) dest=$T/test-classes;; esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    # aapt v1 rejects three forms newer AAR resources use: rewrite them in the unpacked copy.
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*values*' -exec perl -pi -e 's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr[^>]*name="android:[^"]+")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g' {} +
      find "$d/res" -name '*.xml' -path '*layout*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    fi
  done
  touch $OUT/.stamp
  rm -f $T/app.ap_
fi

inputs_newer() { [ ! -f $T/app.ap_ ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer $T/app.ap_ 2>/dev/null | head -1)" ]; }
if inputs_newer; then
  res_args=(-S src/main/res)
  extra=$APP_PACKAGES
  for d in $OUT/*/; do
    case "$(basename "$d")" in androidx.test.*) continue;; esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      case " $COMMITTED_R " in *" $pkg "*) ;; *) extra="$extra $pkg";; esac
    fi
  done
  assets=()
  [ -d src/main/assets ] && assets=(-A src/main/assets)
  # The AARs' assets too, as an Android build merges them (ThreeTenABP's time-zone data).
  for d in $OUT/*/assets; do
    [ -d "$d" ] && assets+=(-A "$d")
  done
  rm -rf $T/generated-sources/r/*
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I $FRAMEWORK "${res_args[@]}" "${assets[@]}" \
    -F $T/app.ap_ -J $T/generated-sources/r --extra-packages "$(echo $extra | tr ' ' ':')"
fi
