package fr.torrolix.io.push.object;

/**
 * "returncode" of a push registration reply: the result code of the request and its message.
 */
public class RetourCode {
	
	private String code;
	private String message;
	
	public RetourCode(){}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "RetourCode [code=" + code + ", message=" + message + "]";
	}

}
