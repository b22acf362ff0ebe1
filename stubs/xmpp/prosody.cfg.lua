-- ufood's chat server for development and tests: Debian's prosody on loopback (see start.sh).
-- Accounts sign up in-band the first time they sign in; no TLS on loopback.
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "disco", "register", "offline", "ping", "posix" }
modules_disabled = { "s2s" }
allow_registration = true
registration_whitelist = { "127.0.0.1" }
min_seconds_between_registrations = 0
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
data_path = "/tmp/ufood-xmpp/data"
pidfile = "/tmp/ufood-xmpp/prosody.pid"
log = { info = "/tmp/ufood-xmpp/prosody.log" }
certificates = "/tmp/ufood-xmpp"

VirtualHost "localhost"
