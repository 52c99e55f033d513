#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR to target/aar/.
set -euo pipefail
T=target A=target/aar C=target/classes FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $C/META-INF $T/r $T/test-classes/com/android/tools
S=() P=()
for f in $A/*.aar; do
  d=${f%.aar}; n=${d##*/}; rm -rf $d
  unzip -qo $f classes.jar 'res/*' AndroidManifest.xml -d $d 2>/dev/null || [ $? = 11 ]  # 11 = some name not in the AAR
  if [ -f $d/classes.jar ]; then  # AAR classes -> target/classes, which is on the compile and the test class path
    unzip -qo $d/classes.jar -d $C -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
    for m in $(unzip -Z1 $d/classes.jar 'META-INF/*.kotlin_module' 2>/dev/null); do
      unzip -p $d/classes.jar $m > $C/META-INF/$n.${m##*/}  # Kotlin module files, renamed so that none overwrites another
    done
  fi
  [ -d $d/res ] && S+=(-S $d/res)
  P+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2))
done
# Debian's aapt is aapt1 and links against the API 29 framework: drop android:lStar (API 31, androidx.core)
# and rewrite aapt2's <id name=".."/> shorthand (activity, lifecycle, savedstate) as <item type="id" .../>
sed -i -e '/android:lStar/d' -e 's/<id name=/<item type="id" name=/' $A/*/res/values*/*.xml
# app res first (wins), then every AAR's res as overlays; -m -J: one R.java per package (app + --extra-packages)
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${S[@]}" \
  -F $T/resources.ap_ -m -J $T/r --extra-packages "$(IFS=:; echo "${P[*]}")"
javac -nowarn -d $C $(find $T/r -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=studio.selterex.pos
EOT
