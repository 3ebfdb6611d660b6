#!/usr/bin/env bash
# Stand-in for the app's push server: starts Debian's prosody (apt-get install prosody) in the
# background on 127.0.0.1:15222 for the domain chat-server.example, with its data, pid file and log
# under XMPP_DIR (default /tmp/cartoondxd-xmpp), the app's account and the sender's account.
# Idempotent: a running server is kept. Run as root (prosody then drops to the prosody user) or as
# an ordinary user.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
export XMPP_DIR="${XMPP_DIR:-/tmp/cartoondxd-xmpp}"
HOST=chat-server.example
PORT=15222
# The app's account: "e_" + QIYE_ID (first field of assets/configure) + "_" + md5(device id), with
# MaQiApplication.currPassword. The device id is XMPP_DEVICE_ID, by default the IMEI of the tests'
# device (src/test/.../TestMaQiApplication.java).
qiye="$(cut -d, -f1 "$here/../../src/main/assets/configure")"
app_user="e_${qiye}_$(printf '%s' "${XMPP_DEVICE_ID:-860000000000001}" | md5sum | cut -d' ' -f1)"
# The account that sends the push messages.
PUSH_USER=push PUSH_PASSWORD=push

mkdir -p "$XMPP_DIR/data" "$XMPP_DIR/certs"
cp "$here/prosody.cfg.lua" "$XMPP_DIR/prosody.cfg.lua"
if [ ! -f "$XMPP_DIR/certs/$HOST.crt" ]; then
	openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=$HOST" \
		-addext "subjectAltName=DNS:$HOST" \
		-keyout "$XMPP_DIR/certs/$HOST.key" -out "$XMPP_DIR/certs/$HOST.crt" 2>/dev/null
fi
if [ "$(id -u)" = 0 ]; then
	chown -R prosody:prosody "$XMPP_DIR"
fi
ctl() { prosodyctl --config "$XMPP_DIR/prosody.cfg.lua" "$@"; }

for account in "$app_user:YOUR_PASSWORD" "$PUSH_USER:$PUSH_PASSWORD"; do
	ctl deluser "${account%%:*}@$HOST" >/dev/null 2>&1 || true
	ctl register "${account%%:*}" "$HOST" "${account#*:}"
done

if ! ctl status >/dev/null 2>&1; then
	ctl start
fi
for _ in $(seq 100); do
	if (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; then
		echo "prosody answers on 127.0.0.1:$PORT ($HOST; accounts $app_user, $PUSH_USER; log $XMPP_DIR/prosody.log)"
		exit 0
	fi
	sleep 0.2
done
echo "prosody did not answer on 127.0.0.1:$PORT; see $XMPP_DIR/prosody.log" >&2
exit 1
