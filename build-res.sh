#!/bin/bash
# Run by Maven (antrun, generate-sources) after it copies the AAR libraries to target/aar: unpacks
# each AAR, puts its classes where javac and the tests see them, and compiles the app's and the
# libraries' resources with Debian's aapt into target/resources.ap_ and the R classes.
set -e
cd "$(dirname "$0")/target"
res=()
for aar in aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d"
  (cd "$d" && jar xf "../${aar#aar/}")
  (cd classes && jar xf "../$d/classes.jar")
  if [ -d "$d/res" ]; then
    # aapt1 does not know <id name="…"/>.
    find "$d/res" -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
  fi
done
rm -rf r && mkdir r
# androidx.cardview is left out: its R is the committed src/main/java/androidx/cardview/R.java.
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  -J r -F resources.ap_ \
  --extra-packages androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate
javac -nowarn -d classes $(find r -name R.java)
