package com.pridalio.android.gamebase.internal.listeners

import com.pridalio.android.gamebase.GamebaseConfiguration
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.launching.data.LaunchingInfo

/** The end of a Gamebase initialize: its configuration, and the launching or the error it got. */
class GamebaseCoreDataInitializeResult(
    val configuration: GamebaseConfiguration,
    val launchingInfo: LaunchingInfo?,
    val gbException: GamebaseException?
)
