package core

import functions.Action

/** Log text: reading the template meta of a push payload failed. */
class TemplateLogMessageSupplier(private val kind: Int) : Action {
    override fun invoke(): Any? = "PushBase_9.2.2_PushUtils addTemplateMeta() : "
}
