#!/bin/sh
# Links the app's resources with those of the Android libraries (AARs) and writes R for each package.
set -e
res=""; pk="com.libPay.Huawei:com.appcleaner.applock.msg_style:com.libAD.Evtevel:com.qapp.appunion.sdk:brilavan.libPay.common"
for d in target/aar/*/; do
  case "$d" in *constraintlayout*) continue;; esac
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pk="$pk:$p"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ --extra-packages "$pk"
