package app.model

import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.executor.IntegrityTokenListener
import app.instance.SdkCredentials
import app.logger.Logger2
import threading.NamedThreadFactory

/**
 * One initialised SDK instance: its credentials, the config that the app gave, the remote config
 * (defaults until one is fetched), its logger and its task handler. Callers read the same parts
 * under a few names: the credentials as [meta], [appConfig], [accountMeta] or [instanceConfig];
 * the logger as [coreLogger] or [logConfig]; the task handler as [executor] or [taskManager].
 */
class SdkInstance(
    @JvmField val instanceMeta: SdkCredentials,
    @JvmField val initConfig: SdkConfig,
    @JvmField @Volatile var remoteConfig: SdkDefaults
) {
    @JvmField
    val logger: Logger2 = Logger2("SDK_" + instanceMeta.appId).also { logger ->
        logger.level = initConfig.logConfig.level
        initConfig.logConfigListener = { logger.level = it.level }
    }

    @JvmField
    val taskHandler: IntegrityTokenListener = IntegrityTokenListener(logger, NamedThreadFactory("SDK_" + instanceMeta.appId))

    @JvmField
    val meta: SdkCredentials = instanceMeta
    val appConfig: SdkCredentials get() = instanceMeta
    val accountMeta: SdkCredentials get() = instanceMeta
    val instanceConfig: SdkCredentials get() = instanceMeta
    val coreLogger: Logger2 get() = logger
    @JvmField
    val logConfig: Logger2 = logger

    /** The init config, as the log texts read it. */
    @JvmField
    val config: SdkConfig = initConfig
    val executor: IntegrityTokenListener get() = taskHandler
    val taskManager: IntegrityTokenListener get() = taskHandler
}
