#!/usr/bin/env bash
# build/run.sh [--data DIR] [STEPS]: runs the app from its launcher in Robolectric, as a phone
# starts it, beside the backend's stand-in (stubs/backend). Builds first when the build is missing.
# The steps come from the file STEPS, else standard input, one a line (see the README); after each
# the screen is printed and drawn into target/run/NN.png. The stand-in's log (each request, the
# codes it sends) is target/run/backend.log; --data DIR gives it the reply files.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
data=() steps=""
while [ $# -gt 0 ]; do
  case "$1" in
    --data) data=(--data "$(cd "$2" && pwd)"); shift 2 ;;
    *) steps=$(realpath "$1"); shift ;;
  esac
done
out=$root/target/run
if [ ! -f "$root/target/test-classes/com/cmcm/start/AppStart.class" ]; then
  (cd "$root" && bash build/test.sh -q -DskipTests) >&2
fi
if [ ! -s "$root/target/test-classpath.txt" ] || [ "$root/pom.xml" -nt "$root/target/test-classpath.txt" ]; then
  (cd "$root" && mvn -B -q dependency:build-classpath -DincludeScope=test -DexcludeTypes=aar \
    -Dmdep.outputFile="$root/target/test-classpath.txt") >&2
fi
rm -rf "$out" "$root/target/backend"; mkdir -p "$out" "$root/target/backend"
javac -nowarn -d "$root/target/backend" "$root"/stubs/backend/*.java

# the stand-in listens on HostDefine's default port, or on a free one (told to the app) when taken
port=8080
if (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; then port=0; fi
for try in $port 0; do
  java -cp "$root/target/backend" backend.Backend --port $try "${data[@]}" >"$out/backend.log" 2>&1 &
  backend=$!
  trap 'kill $backend 2>/dev/null || true' EXIT
  for _ in $(seq 100); do grep -q '^backend on' "$out/backend.log" && break; kill -0 $backend 2>/dev/null || break; sleep 0.1; done
  host=$(sed -n 's/^backend on \(http:[^,]*\),.*/\1/p' "$out/backend.log")
  [ -n "$host" ] && break
done
[ -n "$host" ] || { cat "$out/backend.log" >&2; exit 1; }
echo "backend: $host, log $out/backend.log" >&2

java -Xmx3g --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Dlive.host="$host" -Dstart.out="$out" \
  -Dstart.steps="$steps" \
  -cp "$root/target/test-classes:$root/target/classes:$(cat "$root/target/test-classpath.txt")" \
  com.cmcm.start.AppStart
