package app.shared;

import A.e_2;

import app.logs.MessageSupplier;

import cb.n_2;

public final class SharedDefaults
{
	/**
	 * Built once when the class loads and shared by every caller, because the field is static
	 * final.
	 */
	public static final n_2 cache = e_2.u(new MessageSupplier(8));
}
