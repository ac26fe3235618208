package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

// The socket framing: a MessageHeader, then the body
public class ProtocolTest {
	static final MessageProtocol P = MessageProtocol.getInstance();

	static byte[] framed(Message m) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// 42 is the source id that the round trip reads back from the header.
		P.writeFramed(m, 42, new DataOutputStream(b));
		return b.toByteArray();
	}

	static Message read(byte[] bytes, MessageHeader h) throws IOException {
		return P.readFramed(new DataInputStream(new ByteArrayInputStream(bytes)), h);
	}

	static void fails(byte[] bytes, String error) {
		try {
			read(bytes, new MessageHeader());
			// fail throws an AssertionError, which the IOException catch below does not swallow.
			fail("read " + error);
		} catch (IOException e) {
			// Only the prefix is compared, so the error text may carry details after it.
			assertTrue(e.getMessage(), e.getMessage().startsWith(error));
		}
	}

	@Test
	public void framedTextRoundTrip() throws Exception {
		FlaggedRecord t = new FlaggedRecord();
		t.address = "+15550000002";
		t.text = "hello";
		t.receivedTime = 7;
		MessageHeader h = new MessageHeader();
		FlaggedRecord r = (FlaggedRecord) read(framed(t), h);
		assertEquals(42, h.sourceId);
		assertEquals(t.messageId, r.messageId);
		assertEquals(7, r.receivedTime);
		assertEquals("+15550000002", r.address);
		assertEquals("hello", r.text);
	}

	@Test
	public void badMagicTooBigAndUnknownTypeAreRefused() throws Exception {
		byte[] b = framed(new PingMessage());
		// Breaks the first byte of the start magic.
		b[0] = 0;
		fails(b, "Invalid magic start");
		b = framed(new PingMessage());
		// bodyLength is the int before the end magic
		b[b.length - 5] = 127;
		fails(b, "Message is too big");
		b = framed(new PingMessage());
		// Changes the byte after the first one, taken here as the message type.
		b[1] = 99;
		fails(b, "Unknown message type");
	}
}
