/*
 * Wraps an AccountMeta in BaseData and adds no state or behavior beyond the super constructor.
 */
package app.session2;

import app.data.BaseData;

public final class LoginData extends BaseData {
    public LoginData(AccountMeta accountMeta) {
        super(accountMeta);
    }
}
