-- Stand-in for the app's push server (MaQiApplication's MIMS_HOST_URL, MIMS_PORT, MIMS_DOMAIN):
-- the configuration of Debian's prosody, run on loopback by start-prosody.sh, which sets XMPP_DIR
-- (data, pid file, log and the self-signed certificate of the domain live there).
local dir = ENV_XMPP_DIR or "/tmp/cartoondxd-xmpp"

data_path = dir .. "/data"
pidfile = dir .. "/prosody.pid"
log = { info = dir .. "/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
c2s_require_encryption = true
authentication = "internal_hashed"

modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "posix" }
modules_disabled = { "s2s" }

VirtualHost "chat-server.example"
	ssl = {
		key = dir .. "/certs/chat-server.example.key";
		certificate = dir .. "/certs/chat-server.example.crt";
	}
