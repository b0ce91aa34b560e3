/*
 * Sends Timber logging to a Logback file log. The init block resets the global Logback context,
 * builds a timestamped pattern encoder and a file appender that writes to fullPathName, and
 * attaches that appender to the ROOT logger. log then passes each Timber call to that logger at
 * the matching level.
 */
package com.valvoro.utility

import android.util.Log
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.FileAppender
import timber.log.Timber
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class LogbackTree(fullPathName: String) : Timber.Tree() {
    private val logger: Logger

    override fun log(
        priority: Int,
        tag: String?,
        message: String,
        t: Throwable?
    ) {
        // Verbose messages are dropped; any priority other than INFO, WARN, DEBUG or ERROR, such
        // as ASSERT, matches no branch in the when below and is dropped too.
        if (priority == Log.VERBOSE) {
            return
        }

        // A null tag appears as the text null in the line.
        val line = "$tag: $message"

        when(priority) {
            Log.INFO -> logger.info(line)
            Log.WARN -> logger.warn(line)
            Log.DEBUG -> logger.debug(line)
            Log.ERROR -> logger.error(line)
        }

    }

    init {
        val lc = LoggerFactory.getILoggerFactory() as LoggerContext
        // Resetting clears any existing configuration of the shared context, so each new instance
        // replaces what an earlier one set up.
        lc.reset()

        val ple = PatternLayoutEncoder()
        ple.setContext(lc)
        ple.setPattern("%d{yyyy-MM-dd'T'HH:mm:ss.SSSZ} [%thread] %-5level %logger{36} - %msg%n")
        ple.start()

        val fileAppender = FileAppender<ILoggingEvent>()
        fileAppender.setContext(lc)
        // This Timber call runs inside the constructor, before this tree can be planted, so only
        // trees already planted receive it.
        Timber.d(fullPathName)
        fileAppender.setFile(fullPathName)
        fileAppender.encoder = ple
        fileAppender.start()

        logger = LoggerFactory.getLogger("ROOT") as ch.qos.logback.classic.Logger
        (logger as ch.qos.logback.classic.Logger).addAppender(fileAppender)
    }
}
