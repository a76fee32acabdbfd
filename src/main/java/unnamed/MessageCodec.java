package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Date;

public class MessageCodec {
	public byte command;
	public byte[] buffer = new byte[147];
	public final static int PACKET_SIZE = 147;
	public final static int HEADER_SIZE = 1;
	public final static byte COMMAND_ACK = (byte) '1';
	public final static int LIMIT_3 = 3;
	public final static int LIMIT_88 = 88;
	public final static int LIMIT_125 = 125;
	public final static int BOUND_125 = 125;
	public final static int BOUND_147 = 147;
	public final static int BOUND_88 = 88;
	public final static int STATE_IDLE = 0;
	public final static int STATE_BUSY = 1;
	public final static int STATE_DONE = 2;
	public final static int STATE_ERROR = 2;
	public final static int GROUP_ONE_OFFSET_7 = 7;
	public final static int GROUP_ONE_OFFSET_8 = 8;
	public final static int GROUP_ONE_OFFSET_39 = 39;
	public final static int GROUP_ONE_OFFSET_50 = 50;
	public final static int GROUP_ONE_OFFSET_61 = 61;
	public final static int GROUP_ONE_OFFSET_72 = 72;
	public final static int GROUP_ONE_OFFSET_93 = 93;
	public final static int GROUP_ONE_OFFSET_126 = 126;
	public final static int GROUP_ONE_OFFSET_139 = 139;
	public final static byte COMMAND_T = (byte) 'T';
	public final static int GROUP_TWO_OFFSET_2 = 2;
	public final static int GROUP_TWO_OFFSET_4 = 4;
	public final static int GROUP_TWO_OFFSET_25 = 25;
	public final static int GROUP_TWO_OFFSET_58 = 58;
	public final static int GROUP_TWO_OFFSET_69 = 69;
	public final static int GROUP_TWO_OFFSET_102 = 102;
	public final static int GROUP_TWO_OFFSET_104 = 104;
	public final static int GROUP_TWO_OFFSET_115 = 115;
	public final static int GROUP_TWO_OFFSET_126 = 126;
	public final static int GROUP_TWO_OFFSET_139 = 139;
	public final static int GROUP_TWO_OFFSET_140 = 140;
	public final static int GROUP_TWO_OFFSET_141 = 141;
	public final static int GROUP_TWO_OFFSET_144 = 144;
	public final static int GROUP_THREE_OFFSET_2 = 2;
	public final static int GROUP_THREE_OFFSET_4 = 4;
	public final static int GROUP_THREE_OFFSET_8 = 8;
	public final static int GROUP_THREE_OFFSET_13 = 13;
	public final static int GROUP_FOUR_OFFSET_2 = 2;
	public final static int GROUP_FOUR_OFFSET_44 = 44;
	public final static int GROUP_FOUR_OFFSET_55 = 55;
	public final static int GROUP_FIVE_OFFSET_2 = 2;
	public final static int GROUP_FIVE_OFFSET_33 = 33;
	public final static int GROUP_FIVE_OFFSET_54 = 54;
	public final static int GROUP_FIVE_OFFSET_55 = 55;
	public final static int GROUP_FIVE_OFFSET_88 = 88;
	public final static int GROUP_SIX_OFFSET_2 = 2;
	public final static int GROUP_SIX_OFFSET_13 = 13;
	public final static int GROUP_SEVEN_OFFSET_2 = 2;
	public final static int GROUP_SEVEN_OFFSET_13 = 13;
	public final static int GROUP_SEVEN_OFFSET_24 = 24;
	public final static int GROUP_SEVEN_OFFSET_25 = 25;
	public final static int GROUP_SEVEN_OFFSET_36 = 36;
	public final static int GROUP_SEVEN_OFFSET_47 = 47;
	public final static int GROUP_SEVEN_OFFSET_112 = 112;
	public final static int GROUP_SEVEN_OFFSET_123 = 123;
	public final static int GROUP_EIGHT_OFFSET_2 = 2;
	public final static int GROUP_EIGHT_OFFSET_35 = 35;
	public final static int GROUP_EIGHT_OFFSET_46 = 46;
	public final static byte COMMAND_LOWER_A = (byte) 'a';
	public final static byte COMMAND_LOWER_G = (byte) 'g';
	public final static byte COMMAND_LOWER_H = (byte) 'h';
	public final static byte COMMAND_LOWER_I = (byte) 'i';
	public final static byte COMMAND_LOWER_O = (byte) 'o';
	public final static byte COMMAND_PLUS = (byte) '+';
	public final static byte COMMAND_TILDE = (byte) '~';
	public final static byte COMMAND_BACKQUOTE = (byte) '`';
	public final static byte COMMAND_MINUS = (byte) '-';
	public final static byte COMMAND_UPPER_A = (byte) 'A';
	public final static byte COMMAND_UPPER_B = (byte) 'B';
	public final static byte COMMAND_UPPER_D = (byte) 'D';
	public final static byte COMMAND_UPPER_F = (byte) 'F';
	public final static byte COMMAND_UPPER_G = (byte) 'G';
	public final static byte COMMAND_UPPER_N = (byte) 'N';
	public final static byte COMMAND_UPPER_O = (byte) 'O';
	public final static byte COMMAND_UPPER_Q = (byte) 'Q';
	public final static byte COMMAND_UPPER_T = (byte) 'T';
	public final static byte COMMAND_UPPER_W = (byte) 'W';
	public final static byte COMMAND_QUESTION = (byte) '?';
	public final static int PACKET_MAX = 148;

	public int sendCommand(SessionState state, byte command) {
		if (state.options.socket == null) {
			state.setStatus(-7, 96, 0);
			return 0;
		}
		this.buffer[0] = (this.command = command);
		stampChecksum(this.buffer);
		if (state.options.xorKey != 0)
			xorCrypt(this.buffer, 147, state.options.xorKey, 1);
		OutputStream os;
		try {
			os = state.options.socket.getOutputStream();
		} catch (IOException e) {
			state.setStatus(-7, 401, 0);
			return 0;
		}
		try {
			os.write(this.buffer, 0, 147);
		} catch (IOException e) {
			state.setStatus(-17, 97, 0);
			return 0;
		}
		return 1;
	}

	public byte sendDefault(SessionState state) {
		return exchange(state, -9999);
	}

	public byte exchange(SessionState state, int timeout) {
		return waitForCommand(state, 0, timeout);
	}

	private byte receiveCommand(SessionState state, byte command) {
		return waitForCommand(state, command, -9999);
	}

	// Looks in the queued packets first, then reads from the socket until a matching packet arrives.
	private byte waitForCommand(SessionState state, int wanted, int timeout) {
		ChunkBuffer chunk = null;
		ChunkBuffer previous = null;
		this.command = (byte) 0;
		for (ChunkBuffer node = state.pool; node != null; node = node.next) {
			if ((wanted == 0 && node.buffer[0] != 'G')
					|| wanted == node.buffer[0]
					|| (wanted == 71 && node.buffer[0] == 'W')) {
				chunk = node;
				unlinkNode(state, chunk, previous);
				break;
			}
			previous = node;
		}
		if (chunk == null) {
			while (receiveAndCheck(state, timeout) != 0) {
				if ((wanted != 0 || state.spare.buffer[0] == 'G')
						&& wanted != state.spare.buffer[0]
						&& (wanted != 71 || state.spare.buffer[0] != 'W'))
					appendFromBuffer(state);
				else {
					chunk = state.spare;
					break;
				}
			}
		}
		if (chunk != null) {
			this.command = chunk.buffer[0];
			for (int j = 0; j < 145; j++)
				this.buffer[j] = chunk.buffer[j + 2];
			if (chunk != state.spare) {
				ChunkBuffer prev = null;
				for (ChunkBuffer node = state.pool; node != null; node = node.next) {
					if (chunk == node) {
						if (prev == null)
							state.pool = chunk.next;
						else
							prev.next = chunk.next;
						break;
					}
					prev = node;
				}
				if (state.poolTail == null)
					chunk.next = null;
				else
					chunk.next = state.poolTail;
				state.poolTail = chunk;
			}
		}
		return this.command;
	}

	private static int receiveAndCheck(SessionState state, int timeout) {
		int received = receivePacket(state, timeout);
		if (state.spare.buffer[0] == 87)
			state.setStatus(-12, 89, 0);
		return received;
	}

	private static int receivePacket(SessionState state, int timeout) {
		byte[] packet = new byte[148];
		int result = 0;
		int size = packetSize(state.options.packetFormat);
		Socket socket = state.options.socket;
		InputStream is = null;
		boolean failed = false;
		if (socket == null) {
			state.setStatus(-7, 85, 0);
			return 0;
		}
		if (timeout == -9999)
			timeout = state.timers.receiveTimeout > 0 ? state.timers.receiveTimeout : 7;
		state.statusByte |= 1;
		try {
			is = socket.getInputStream();
		} catch (IOException e) {
			state.setStatus(-7, 402, 0);
			failed = true;
		}
		if (!failed)
			try {
				is.read(packet, 0, 147);
			} catch (IOException e) {
				state.setStatus(-16, 86, 0);
				failed = true;
			}
		if (failed) {
			state.statusByte &= -2;
			StateUtil.handleReceiveFailure(state, 1);
			return 0;
		}
		if (state.options.xorKey != 0)
			xorPayload(packet, size, state.options.xorKey, 1);
		// If the decoded packet fails the checksum, undo the XOR and try the raw bytes.
		if (!verifyChecksum(packet)) {
			if (state.options.xorKey != 0)
				xorPayload(packet, size, state.options.xorKey, 1);
			if (!verifyChecksum(packet)) {
				state.setStatus(-12, 88, 0);
				state.statusByte &= -2;
				return 0;
			}
		}
		if (packet[0] != 103) {
			for (int j = 0; j < packet.length; j++)
				state.spare.buffer[j] = packet[j];
			result = 1;
		}
		state.statusByte &= -2;
		return result;
	}

	public static void releaseList(SessionState state) {
		for (ChunkBuffer chunk = state.pool; chunk != null;) {
			ChunkBuffer nextChunk = chunk.next;
			if (state.poolTail == null)
				chunk.next = null;
			else
				chunk.next = state.poolTail;
			state.poolTail = chunk;
			chunk = nextChunk;
		}
		state.pool = null;
	}

	private static ChunkBuffer findNode(SessionState state, byte command) {
		ChunkBuffer chunk;
		for (chunk = state.pool; chunk != null && chunk.buffer[0] != command; chunk = chunk.next)
			;
		return chunk;
	}

	private static void unlinkNode(SessionState state, ChunkBuffer chunk,
			ChunkBuffer previous) {
		if (previous == null)
			state.pool = chunk.next;
		else
			previous.next = chunk.next;
	}

	private static void appendFromBuffer(SessionState state) {
		ChunkBuffer chunk = null;
		ChunkBuffer newChunk;
		if (state.poolTail == null)
			newChunk = new ChunkBuffer();
		else {
			newChunk = state.poolTail;
			state.poolTail = newChunk.next;
		}
		for (int i = 0; i < 150; i++)
			newChunk.buffer[i] = state.spare.buffer[i];
		newChunk.next = null;
		if (state.pool == null)
			state.pool = newChunk;
		else {
			for (ChunkBuffer node = state.pool; node != null; node = node.next)
				chunk = node;
			chunk.next = newChunk;
		}
	}

	public static int handshake(SessionState state) {
		boolean handshaken = false;
		MessageCodec packetbuffer = new MessageCodec();
		if (packetbuffer.receiveCommand(state, (byte) 71) == 71) {
			clearArray(state, null, packetbuffer.buffer);
			packetbuffer.sendCommand(state, (byte) 103);
			handshaken = true;
		}
		return handshaken ? 1 : 0;
	}

	public static int containsCommand(SessionState state, byte command) {
		int i = 0;
		if (findNode(state, command) != null)
			i = 1;
		while (receiveAndCheck(state, -9999) != 0) {
			if (state.spare.buffer[0] == command)
				i = 1;
			appendFromBuffer(state);
		}
		return i;
	}

	private static int clearArray(SessionState state, byte[] data,
			byte[] target) {
		int i = 0;
		for (i = 0; i < target.length; i++)
			target[i] = 0;
		return 1;
	}

	public static void stampChecksum(byte[] packet) {
		int i = packet[0];
		for (int j = 2; j < packet.length; j++)
			i += packet[j];
		packet[1] = (byte) i;
	}

	private static int packetSize(int format) {
		return 147;
	}

	private static byte calcChecksum(byte[] packet) {
		int i = packet[0];
		for (int j = 2; j < packet.length; j++)
			i += packet[j];
		return (byte) i;
	}

	private static boolean verifyChecksum(byte[] packet) {
		int i = calcChecksum(packet);
		if (packet[1] != i)
			return false;
		return true;
	}

	public static byte[] xorCrypt(byte[] data, int size, int key,
			int mode) {
		int index = 0;
		int keyIndex = 0;
		byte keyBytes[] = new byte[4];
		keyBytes[0] = (byte) (key & 0xff);
		keyBytes[1] = (byte) (key >> 8 & 0xff);
		keyBytes[2] = (byte) (key >> 16 & 0xff);
		keyBytes[3] = (byte) (key >> 24 & 0xff);
		while (size-- > 0) {
			data[index] ^= keyBytes[keyIndex];
			if (++keyIndex > 3)
				keyIndex = 0;
			index++;
		}
		return data;
	}

	private static byte[] xorPayload(byte[] data, int size, int key,
			int mode) {
		return xorCrypt(data, size, key, mode);
	}

	// Counts the entries newer than the configured number of minutes.
	public static int countRecent(SessionState state, int[] result, int period) {
		long now = new Date().getTime() / 1000L;
		int slotCount;
		if (state.version == 0 && period != 0) {
			state.version = (short) period;
			slotCount = state.version < 10 ? 10 : state.version;
			state.counts = new int[slotCount];
		} else
			slotCount = state.version < 10 ? 10 : state.version;
		if (result != null)
			result[0] = 0;
		int status = Crypto.validate(state);
		if (result != null
				&& (period != 0 || state.version != 0)
				&& state.lastRun != 0
				&& status == 0) {
			int threshold = (int) now - 60 * state.version;
			int recentCount = 0;
			for (int j = 0; j < slotCount; j++) {
				if ((long) state.counts[j] >= (long) threshold)
					recentCount++;
			}
			result[0] = recentCount;
			state.lastRun = 0;
		}
		return status;
	}
}
