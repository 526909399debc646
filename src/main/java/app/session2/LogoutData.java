/*
 * Wraps an AccountMeta in BaseData. Its toString casts the stored data back to AccountMeta, so
 * data of any other type throws ClassCastException.
 */
package app.session2;

import app.data.BaseData;

public final class LogoutData extends BaseData {
    @Override
    public final String toString() {
        return "LogoutData(accountMeta=" + (AccountMeta) data + ')';
    }

    public LogoutData(AccountMeta accountMeta) {
        super(accountMeta);
    }
}
