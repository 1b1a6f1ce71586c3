package lu.solronix.api.deposant.util;

public class AC {

	/** Code CSSF */
	private String codeCssf;
	/** Code AC */
	private String codeAC;
	/** Pwd AC */
	private String pwdAC;
	/** Code authentification */
	private String codeAuth;


	/**
	 * @return the codeCssf
	 */
	public final String getCodeCssf() {
		return codeCssf;
	}

	/**
	 * @param codeCssf
	 *            the codeCssf to set
	 */
	public final void setCodeCssf(String codeCssf) {
		this.codeCssf = codeCssf;
	}

	/**
	 * @return the codeAC
	 */
	public final String getCodeAC() {
		return codeAC;
	}

	/**
	 * @param codeAC
	 *            the codeAC to set
	 */
	public final void setCodeAC(String codeAC) {
		this.codeAC = codeAC;
	}

	/**
	 * @return the pwdAC
	 */
	public final String getPwdAC() {
		return pwdAC;
	}

	/**
	 * @param pwdAC
	 *            the pwdAC to set
	 */
	public final void setPwdAC(String pwdAC) {
		this.pwdAC = pwdAC;
	}

	/**
	 * @return the codeAuth
	 */
	public final String getCodeAuth() {
		return codeAuth;
	}

	/**
	 * @param codeAuth
	 *            the codeAuth to set
	 */
	public final void setCodeAuth(String codeAuth) {
		this.codeAuth = codeAuth;
	}


}
