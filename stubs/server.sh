#!/usr/bin/env bash
# Starts and stops the stub server (server.py) in the background.
#   server.sh start | stop | run COMMAND...   (run: start, run the command, stop, keep its status)
# At start it makes the TLS certificate and the JVM's truststore when they are missing.
set -u
here=$(cd "$(dirname "$0")" && pwd)
hosts=$(awk '$1 == "127.0.0.1" {print $2}' "$here/hosts" | grep -v localhost)

start() {
  if [ ! -f "$here/cert.pem" ]; then
    san=$(printf 'DNS:%s,' $hosts); san=${san%,}
    openssl req -x509 -newkey rsa:2048 -nodes -sha256 -days 3650 -subj /CN=api.example \
      -addext "subjectAltName=$san" -keyout "$here/key.pem" -out "$here/cert.pem" 2>/dev/null || return 1
    rm -f "$here/truststore.p12"
  fi
  if [ ! -f "$here/truststore.p12" ]; then
    keytool -importcert -noprompt -alias stub -file "$here/cert.pem" -keystore "$here/truststore.p12" \
      -storetype PKCS12 -storepass changeit >/dev/null || return 1
  fi
  python3 "$here/server.py" > "$here/server.log" 2>&1 &
  echo $! > "$here/server.pid"
  for _ in $(seq 100); do
    if grep -q listening "$here/server.log" && (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null \
       && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
      return 0
    fi
    sleep 0.1
  done
  echo "stub server did not start:"; cat "$here/server.log"; stop; return 1
}

stop() {
  [ -f "$here/server.pid" ] && kill "$(cat "$here/server.pid")" 2>/dev/null
  rm -f "$here/server.pid"
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  run) shift; start || exit 1; "$@"; rc=$?; stop; exit $rc ;;
  *) echo "usage: $0 start|stop|run COMMAND..."; exit 2 ;;
esac
