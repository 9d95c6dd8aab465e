package m2m.smartcon3.protocol;

/**
 * Contract shared by protocol messages. The sequence number is one byte on the wire but is
 * returned as a short.
 */
public interface I_Message
{
	/**
	 * [1byte] 해당 메시지에 할당된 seqNum을 반환
	 * @return
	 */
	short getSeqNum();
}
