// Stands in for the messaging server the client logs in to (Comm.server:Comm.nioport), for the
// SMS centre of the phone network (see org.microemu.cldc.sms.Connection) and for the ad service.
// It speaks the client's framing with the client's own MessageProtocol and message classes.
// Start: java -cp <classes> server.MessagingServer [port [smsPort]]
//   ports default to Comm.nioport of /config.properties (9090) and 9091;
//   -Dsms.gateway=<number> (default SMS.gateway of /config.properties) receives registrations,
//   -Dadverts=<file> (default stubs/adverts.txt) is the ad service's advert,
//   -Dserver.data=<file> (default messaging-server.properties in the temp directory) keeps the
//   registrations between runs. Every event is logged to stdout.
// A line typed on its console pushes a contact update to a phone:
//   contact <phone's number> <name> <contact's number> [blocked] [favourite]
package server;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import unnamed.AckMessage;
import unnamed.Acknowledgeable;
import unnamed.AdItem;
import unnamed.Address;
import unnamed.AdvertStatusMessage;
import unnamed.ByteMessage;
import unnamed.ConfigBlock;
import unnamed.DialEventMessage;
import unnamed.EntryListMessage;
import unnamed.FlaggedRecord;
import unnamed.LastSeenMessage;
import unnamed.Message;
import unnamed.MessageHeader;
import unnamed.MessageProtocol;
import unnamed.MessageTypes;
import unnamed.PingMessage;
import unnamed.RefreshCallsMessage;
import unnamed.RegisterRequestMessage;
import unnamed.SettingsData;
import unnamed.StatusMessage;
import unnamed.LoginReplyMessage;

public final class MessagingServer {
	private static final MessageProtocol protocol = MessageProtocol.getInstance();
	private static final int MAX_CALLS = 20, MAX_SEEN = 200;

	private final Map<Long, Client> clients = new HashMap<>();
	private final Map<Long, long[]> relays = new HashMap<>(); // relayed id -> {sender, original id}
	private final String gateway;
	private final File data, adverts;
	private long nextId = System.currentTimeMillis() * 1000; // apart from the clients' ids
	private int nextAccount = 1000, relayed;

	private static final class Client {
		final long id;
		String number, value; // the SMS sender's number, the server-assigned value
		String name, email, language;
		Session session;
		final Map<Long, Message> outbox = new LinkedHashMap<>(); // until the client ACKs
		final LinkedList<Address> calls = new LinkedList<>();
		final Map<String, StatusMessage> contacts = new LinkedHashMap<>();
		final LinkedHashSet<Long> seen = new LinkedHashSet<>(); // ids received, to drop resends

		Client(long id) {
			this.id = id;
		}

		public String toString() {
			return id + (number == null ? " (unregistered)" : " (" + number + ")");
		}
	}

	private static final class Session {
		final Socket socket;
		final DataOutputStream out;
		Client client;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private MessagingServer(String gateway, File data, File adverts) {
		this.gateway = gateway;
		this.data = data;
		this.adverts = adverts;
	}

	public static void main(String[] args) throws IOException {
		Properties config = new Properties();
		try (InputStream in = MessagingServer.class.getResourceAsStream("/config.properties")) {
			if (in != null) config.load(in);
		}
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.parseInt(config.getProperty("Comm.nioport", "9090").trim());
		int smsPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("sms.port", 9091);
		MessagingServer server = new MessagingServer(
				System.getProperty("sms.gateway", config.getProperty("SMS.gateway", "").trim()),
				new File(System.getProperty("server.data", new File(System.getProperty("java.io.tmpdir"), "messaging-server.properties").getPath())),
				new File(System.getProperty("adverts", "stubs/adverts.txt")));
		server.load();

		ServerSocket messaging = new ServerSocket(port);
		ServerSocket smsCentre = new ServerSocket(smsPort);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			close(messaging);
			close(smsCentre);
			log("stopped");
		}));
		log("messaging on port %d, SMS centre on port %d, gateway number %s, adverts from %s", port, smsPort, server.gateway, server.adverts);
		daemon(() -> server.accept(smsCentre, true));
		daemon(() -> server.console(new BufferedReader(new InputStreamReader(System.in))));
		server.accept(messaging, false);
	}

	private void accept(ServerSocket listener, boolean sms) {
		try {
			while (true) {
				Socket s = listener.accept();
				daemon(() -> {
					if (sms) sms(s);
					else serve(s);
				});
			}
		} catch (IOException e) {
			if (!listener.isClosed()) log("accept failed: %s", e);
		}
	}

	// ---- the SMS centre

	private void sms(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			String from = in.readUTF(), to = in.readUTF(), text = in.readUTF();
			log("SMS from %s to %s: %s", from, to, text);
			if (digits(to).equals(digits(gateway))) registration(from, text);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF("OK");
			out.flush();
		} catch (IOException e) {
			log("SMS centre: %s", e);
		}
	}

	private void registration(String number, String text) {
		try {
			byte[] bytes = Base64.getMimeDecoder().decode(text);
			Message m = protocol.readMessage(new DataInputStream(new ByteArrayInputStream(bytes)));
			if (m instanceof RegisterRequestMessage) {
				synchronized (this) {
					register(number, (RegisterRequestMessage) m);
				}
			} else {
				log("SMS to the gateway is not a registration: %s", m);
			}
		} catch (IllegalArgumentException | IOException e) {
			log("SMS to the gateway is not a registration: %s", e);
		}
	}

	private void register(String number, RegisterRequestMessage r) {
		Client c = client(r.clientId);
		// one number, one client: a new registration from the same phone takes over the old one
		for (Client old : new ArrayList<>(clients.values())) {
			if (old != c && old.number != null && digits(old.number).equals(digits(number))) {
				c.outbox.putAll(old.outbox);
				c.calls.addAll(old.calls);
				if (old.session != null) old.session.close();
				clients.remove(old.id);
				log("client %s replaced by %d", old, c.id);
			}
		}
		c.number = number;
		c.name = r.name;
		c.email = r.email;
		c.language = r.language;
		if (c.value == null) c.value = String.valueOf(nextAccount++);
		log("registered client %s: name=%s email=%s language=%s value=%s", c, c.name, c.email, c.language, c.value);
		save();
		if (c.session != null) send(c.session, reply(c));
	}

	// ---- the messaging server

	private void serve(Socket socket) {
		Session session = null;
		try {
			session = new Session(socket);
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true) {
				MessageHeader h = new MessageHeader();
				Message m = protocol.readFramed(in, h);
				synchronized (this) {
					handle(session, h.sourceId, m);
				}
			}
		} catch (IOException | RuntimeException e) {
			log("connection %s closed: %s", session != null && session.client != null ? session.client : socket.getRemoteSocketAddress(), e);
		} finally {
			synchronized (this) {
				if (session != null && session.client != null && session.client.session == session) session.client.session = null;
			}
			close(socket);
		}
	}

	private void handle(Session session, long sourceId, Message m) throws IOException {
		Client c = session.client;
		if (m instanceof LastSeenMessage) {
			login(session, sourceId, (LastSeenMessage) m);
			return;
		}
		if (c == null) {
			throw new IOException("message before login: " + m);
		}
		if (m instanceof PingMessage) {
			log("ping from %s", c);
			return;
		}
		if (m instanceof AckMessage) {
			acked(c, m.receivedTime);
			return;
		}

		// a client message: acknowledged, handled once
		AckMessage ack = new AckMessage();
		ack.receivedTime = m.messageId;
		send(session, ack);
		if (!c.seen.add(m.messageId)) {
			log("%s from %s resent, acknowledged again: %d", name(m), c, m.messageId);
			return;
		}
		if (c.seen.size() > MAX_SEEN) c.seen.remove(c.seen.iterator().next());

		if (m instanceof FlaggedRecord) {
			text(c, (FlaggedRecord) m);
		} else if (m instanceof DialEventMessage) {
			dialEvent(c, (DialEventMessage) m);
		} else if (m instanceof RefreshCallsMessage) {
			EntryListMessage list = new EntryListMessage();
			list.entries = c.calls.toArray(new Address[0]);
			log("call list of %s: %d entries", c, list.entries.length);
			deliver(c, list);
		} else if (m instanceof StatusMessage) {
			StatusMessage s = (StatusMessage) m;
			c.contacts.put(s.name != null ? s.name : String.valueOf(s.email), s);
			log("contact of %s kept: name=%s mobile=%s email=%s status=%d (%d contacts)", c, s.name, s.mobile, s.email, s.status, c.contacts.size());
		} else if (m instanceof RegisterRequestMessage) {
			RegisterRequestMessage r = (RegisterRequestMessage) m;
			c.name = r.name;
			c.email = r.email;
			c.language = r.language;
			log("profile of %s kept: name=%s email=%s language=%s", c, c.name, c.email, c.language);
			save();
		} else if (m instanceof AdvertStatusMessage) {
			AdvertStatusMessage a = (AdvertStatusMessage) m;
			String[] actions = {"?", "?", "call", "browse", "sms"};
			log("advert %d: %s chose %s %s", a.receivedTime, c, a.type >= 0 && a.type < actions.length ? actions[a.type] : String.valueOf(a.type), a.subtitle);
		} else {
			log("%s from %s: %s", name(m), c, m);
		}
	}

	private void login(Session session, long clientId, LastSeenMessage m) {
		LoginReplyMessage res = new LoginReplyMessage();
		res.status = (byte) (clientId == 0 ? 1 : 0);
		if (clientId == 0) {
			log("login refused: no client id");
			send(session, res);
			return;
		}
		Client c = client(clientId);
		if (c.session != null && c.session != session) c.session.close();
		c.session = session;
		session.client = c;
		log("login of %s, last seen %s, %d waiting", c, m.lastSeen == 0 ? "never" : new Date(m.lastSeen), c.outbox.size());
		send(session, res);
		if (c.number != null) send(session, reply(c));
		for (Message waiting : c.outbox.values()) send(session, waiting);
	}

	private void acked(Client c, long id) {
		Message m = c.outbox.remove(id);
		if (m == null) return;
		log("%s acknowledged %s %d", c, name(m), id);
		long[] relay = relays.remove(id);
		Client sender = relay == null ? null : clients.get(relay[0]);
		if (sender != null) {
			log("TEXT %d of %s delivered to %s", relay[1], sender, c);
			deliver(sender, status(relay[1], 3));
		}
	}

	private void text(Client c, FlaggedRecord t) throws IOException {
		Client target = byNumber(t.address);
		if (c.number == null || target == null) {
			log("TEXT %d from %s to %s failed: %s", t.messageId, c, t.address, c.number == null ? "sender not registered" : "nobody has that number");
			deliver(c, status(t.messageId, 4));
			return;
		}
		FlaggedRecord copy = (FlaggedRecord) protocol.readMessage(new DataInputStream(new ByteArrayInputStream(protocol.toBytes(t))));
		copy.address = c.number;
		String advert = advert(copy);
		deliver(c, status(t.messageId, 2));
		deliver(target, copy);
		relays.put(copy.messageId, new long[] {c.id, t.messageId});
		log("TEXT %d from %s to %s accepted as %d%s: %s", t.messageId, c, target, copy.messageId, advert, t.text);
	}

	private void dialEvent(Client c, DialEventMessage d) {
		String[] events = {"?", "outgoing call", "missed call", "rejected call", "call back"};
		log("%s from %s: %s", d.event > 0 && d.event < events.length ? events[d.event] : "dial event " + d.event, c, d.number);
		Client target = byNumber(d.number);
		if ((d.event == 1 || d.event == 4) && target != null && c.number != null) {
			deliver(target, caller(c.number));
			target.calls.removeIf(a -> digits(a.number).equals(digits(c.number)));
			target.calls.addFirst(caller(c.number));
			if (target.calls.size() > MAX_CALLS) target.calls.removeLast();
			log("CALL from %s to %s", c, target);
		}
	}

	// ---- the console: a contact update for a phone, delivered like every other message

	private void console(BufferedReader in) {
		try {
			for (String line; (line = in.readLine()) != null;) {
				String[] w = line.trim().split("\\s+");
				StatusMessage s = new StatusMessage();
				boolean usable = w.length >= 4 && w[0].equals("contact");
				for (int i = 4; usable && i < w.length; i++) {
					usable = w[i].equals("blocked") || w[i].equals("favourite");
					s.setFlag((byte) (w[i].equals("blocked") ? 1 : 2), true);
				}
				if (!usable) {
					log("usage: contact <phone's number> <name> <contact's number> [blocked] [favourite]");
					continue;
				}
				s.name = w[2];
				s.mobile = w[3];
				synchronized (this) {
					Client c = byNumber(w[1]);
					if (c == null) {
						log("contact update: nobody has the number %s", w[1]);
					} else {
						deliver(c, s);
						log("contact update %d to %s: name=%s mobile=%s blocked=%b favourite=%b", s.messageId, c, s.name, s.mobile, s.hasFlag((byte) 1), s.hasFlag((byte) 2));
					}
				}
			}
		} catch (IOException e) {
			log("console closed: %s", e);
		}
	}

	// ---- sending

	// Acknowledgeable messages wait in the outbox until the client ACKs them
	private void deliver(Client c, Message m) {
		m.messageId = nextId++;
		if (m instanceof Acknowledgeable) c.outbox.put(m.messageId, m);
		if (c.session != null) send(c.session, m);
	}

	private void send(Session session, Message m) {
		try {
			protocol.writeFramed(m, 0, session.out);
		} catch (IOException e) {
			log("sending %s to %s failed: %s", name(m), session.client, e);
			session.close();
		}
	}

	private static ByteMessage status(long messageId, int value) {
		ByteMessage b = new ByteMessage();
		b.value = (byte) value;
		b.receivedTime = messageId;
		return b;
	}

	private static SettingsData reply(Client c) {
		SettingsData r = new SettingsData();
		r.number = c.number;
		r.value = c.value;
		return r;
	}

	// CallRecord shows number as the title and calls back displayName
	private static Address caller(String number) {
		Address a = new Address();
		a.type = 0;
		a.number = number;
		a.displayName = number;
		return a;
	}

	// ---- the ad service: the advert of the adverts file, on every N-th relayed text or a keyword

	private String advert(FlaggedRecord t) {
		relayed++;
		if (!adverts.isFile()) return "";
		try {
			Map<String, String> values = new HashMap<>();
			List<AdItem> ads = new ArrayList<>();
			for (String line : Files.readAllLines(adverts.toPath(), StandardCharsets.UTF_8)) {
				int eq = line.indexOf('=');
				if (line.startsWith("#") || eq < 0) continue;
				String key = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
				if (key.equals("ad")) {
					String[] p = value.split("\\|", 3);
					AdItem ad = new AdItem();
					ad.type = Byte.parseByte(p[0].trim());
					ad.title = p[1].trim();
					ad.subtitle = p[2].trim();
					ads.add(ad);
				} else {
					values.put(key, value);
				}
			}
			int every = Integer.parseInt(values.getOrDefault("every", "0"));
			String keyword = values.getOrDefault("keyword", "");
			boolean match = !keyword.isEmpty() && t.text != null && t.text.toLowerCase().contains(keyword.toLowerCase());
			if (!match && (every <= 0 || relayed % every != 0)) return "";
			ConfigBlock block = new ConfigBlock();
			block.id = Long.parseLong(values.getOrDefault("id", "1"));
			block.text = values.getOrDefault("text", "");
			block.entries = ads.toArray(new AdItem[0]);
			if (values.containsKey("banner")) {
				block.banner.type = 1;
				block.banner.payload = Files.readAllBytes(adverts.toPath().resolveSibling(values.get("banner")));
			}
			t.extra = block;
			t.setFlag((byte) 2, true);
			return " with advert " + block.id;
		} catch (IOException | RuntimeException e) {
			log("adverts file %s not usable: %s", adverts, e);
			return "";
		}
	}

	// ---- state

	private Client client(long id) {
		return clients.computeIfAbsent(id, Client::new);
	}

	private Client byNumber(String number) {
		if (number == null || digits(number).isEmpty()) return null;
		for (Client c : clients.values()) {
			if (c.number != null && digits(c.number).equals(digits(number))) return c;
		}
		return null;
	}

	// Registrations and profiles are kept in the data file
	private void save() {
		Properties p = new Properties();
		for (Client c : clients.values()) {
			if (c.number == null) continue;
			p.setProperty(c.id + ".number", c.number);
			p.setProperty(c.id + ".value", c.value);
			if (c.name != null) p.setProperty(c.id + ".name", c.name);
			if (c.email != null) p.setProperty(c.id + ".email", c.email);
			if (c.language != null) p.setProperty(c.id + ".language", c.language);
		}
		try (FileOutputStream out = new FileOutputStream(data)) {
			p.store(out, "messaging server stand-in: registered clients");
		} catch (IOException e) {
			log("cannot save %s: %s", data, e);
		}
	}

	private void load() {
		if (!data.isFile()) return;
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(data)) {
			p.load(in);
		} catch (IOException e) {
			log("cannot read %s: %s", data, e);
			return;
		}
		for (String key : p.stringPropertyNames()) {
			if (!key.endsWith(".number")) continue;
			String id = key.substring(0, key.length() - 7);
			Client c = client(Long.parseLong(id));
			c.number = p.getProperty(key);
			c.value = p.getProperty(id + ".value");
			c.name = p.getProperty(id + ".name");
			c.email = p.getProperty(id + ".email");
			c.language = p.getProperty(id + ".language");
			nextAccount = Math.max(nextAccount, Integer.parseInt(c.value) + 1);
			log("known client %s", c);
		}
	}

	// ---- helpers

	private static String digits(String s) {
		return s == null ? "" : s.replaceAll("[^0-9]", "");
	}

	private static String name(Message m) {
		return MessageTypes.MESSAGE_TYPE_NAMES[m.getType()];
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	private static synchronized void log(String format, Object... args) {
		System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + String.format(format, args));
		System.out.flush();
	}
}
