/*
 * Checks the extra-cycle projection: none at or below 80 % health, and null when health or rate is
 * missing or the rate is zero.
 */
package com.zalnotec.batterytracker

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CalculateBatteryProjectionUseCaseTest {
    private val useCase = CalculateBatteryProjectionUseCase()

    @Test
    fun atOrBelow80HasNoExtraCycles() {
        assertEquals(BatteryProjection(0, 500), useCase.invoke(80, 500))
    }

    @Test
    fun above80ScalesTheRateAndClampsTheExtra() {
        // In each expected pair the second figure is the rate plus the first; 81 with rate 10
        // gives 50, and 100 with 1000 gives 8000.
        assertEquals(BatteryProjection(1000, 2000), useCase.invoke(90, 1000))
        assertEquals(BatteryProjection(50, 60), useCase.invoke(81, 10))
        assertEquals(BatteryProjection(8000, 9000), useCase.invoke(100, 1000))
    }

    @Test
    fun missingInputOrNoRateGivesNoProjection() {
        assertNull(useCase.invoke(null, 500))
        assertNull(useCase.invoke(90, null))
        assertNull(useCase.invoke(90, 0))
    }
}
