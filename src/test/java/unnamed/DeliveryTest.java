package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

public class DeliveryTest {
	@Test
	public void job3KeptUntilAckedAndResentTextHandledOnce() throws Exception {
		ConnectTest.start("+15550000051");
		ConnectTest.waitStatus("Status.Connected");
		Peer b = new Peer(8, "+15550000052");
		MessageManager mm = App.getMessageManager();
		Vector list = (Vector) ConnectTest.field(mm, "messages");
		FlaggedRecord t = new FlaggedRecord();
		t.address = "+15550000051";
		t.text = "one";
		b.send(t);
		Phone.waitFor(() -> list.size() == 1);
		Message3 got = (Message3) list.elementAt(0);
		// Deleted right away: if the resend below were handled again, the message would be stored
		// again.
		mm.deleteMessage(got);

		// written while the server is away: as MessageScreen's Send does
		ConnectTest.server(false);
		ConnectTest.waitStatus("Status.Disconnected");
		Message3 m = new Message3();
		m.setMobile(b.number);
		m.setText("two");
		mm.saveMessage(m, true);
		App.triggerMessaging(m.id);

		// a server that takes the login, loses the app's ACK of "one" and sends it again; it acknowledges nothing
		MessageProtocol p = MessageProtocol.getInstance();
		MessageHeader h = new MessageHeader();
		try (ServerSocket ss = new ServerSocket(Peer.PORT); Socket s = ss.accept()) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			// The app's first frame is LastSeenMessage. After the login reply, the message queued
			// while away arrives before anything else.
			assertTrue(p.readFramed(in, h) instanceof LastSeenMessage);
			p.writeFramed(new LoginReplyMessage(), 0, out);
			assertEquals("two", ((FlaggedRecord) p.readFramed(in, h)).text);
			p.writeFramed(got.content, 0, out);
			Message ack;
			while (!((ack = p.readFramed(in, h)) instanceof AckMessage));
			// The ACK names the resent message's id in receivedTime.
			assertEquals(got.content.messageId, ack.receivedTime);
			// not handled again: the deleted message stays deleted
			assertNull(App.getStoreManager().findRecord(new Message3(got.content.messageId)));
		}

		// the server is back: the kept message reaches the other client
		ConnectTest.server(true);
		// A new Peer is needed because the old one's connection ended with the server.
		b = new Peer(8, b.number);
		assertEquals("two", b.next(FlaggedRecord.class).text);
		// Status 3 is reached once the message is delivered.
		Phone.waitFor(() -> ((Message3) App.getStoreManager().findRecord(m)).status == 3);
	}
}
