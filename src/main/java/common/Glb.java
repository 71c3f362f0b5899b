/*
 * Holds shared string keys. The V_ names are underscore-prefixed identifiers. The four MQ_ names
 * cover each pairing of request or response with consumer or producer.
 */
package common;

public class Glb {
	public static final String V_DATABUS = "_databus";

	public static final String V_DEBUGPRINT = "_debugprint";

	public static final String V_TX = "_tx";
	public static final String V_ROUTE = "_route";
	public static final String V_RVAU = "_rvau";
	public static final String V_CHARGE = "_charge";
	public static final String V_ADD = "_add";
	public static final String V_MUL = "_mul";
	public static final String V_DIV = "_div";
	public static final String V_SUB = "_sub";
	public static final String V_EVAL = "_eval";
	public static final String V_FILETYPE = "_filetype";
	public static final String V_ATTACH = "_attach";

	public static final String V_MAP = "_map";
	public static final String V_CALL = "_call";

	public static final String MQ_CONSUMER_REQUEST = "request.consumer";
	public static final String MQ_CONSUMER_RESPONSE = "response.consumer";
	public static final String MQ_PRODUCER_REQUEST = "request.producer";
	public static final String MQ_PRODUCER_RESPONSE = "response.producer";
}
