/*
 * Formats a boolean flag into one of two log lines. Kind 0 expects an InAppRepository owner and
 * any other kind a PushHandler. Each branch casts owner first, so the wrong owner type throws
 * ClassCastException before any text is built.
 */
package app.inapp3;

import app.push.PushHandler;

import functions.Action;

public final class ModuleEnabledLogMessage implements Action
{
	public final int kind;
	public final Object owner;
	public final boolean enabled;

	public ModuleEnabledLogMessage(Object owner, boolean enabled, int kind)
	{
		this.kind = kind;
		this.owner = owner;
		this.enabled = enabled;
	}

	@Override
	public final Object invoke()
	{
		switch(kind)
		{
			case 0:
				((InAppRepository) owner).getClass();
				return "InApp_9.3.0_InAppRepository isModuleEnabled() : " + enabled;
			default:
				((PushHandler) owner).getClass();
				return "PushBase_9.2.2_ConditionValidator shouldMakeNotificationPersistent() : " + "should make notification persistent? " + enabled;
		}
	}
}
