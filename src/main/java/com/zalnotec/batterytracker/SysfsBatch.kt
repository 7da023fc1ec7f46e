/*
 * Reads many sysfs nodes with one privileged shell call. Each rule names a key and the candidate
 * paths that may hold it (vendors place nodes differently); the batch script prints "key|value"
 * for the first readable, non-empty candidate of each key.
 */
package com.zalnotec.batterytracker

data class SysfsBatchRule(val key: String, val paths: List<String>)

/** One node's text; isEmpty when the node was found but held nothing. */
data class SysfsBatchResult(val rawValue: String, val isEmpty: Boolean = rawValue.isBlank())

object SysfsBatchRules {
    private const val OPLUS = "/sys/class/oplus_chg/battery"
    private const val PSY = "/sys/class/power_supply/battery"

    val RULES: List<SysfsBatchRule> = listOf(
        SysfsBatchRule("aging_data", listOf("$OPLUS/aging_data")),
        SysfsBatchRule("authenticate", listOf("$OPLUS/authenticate")),
        SysfsBatchRule("battery_type", listOf("$OPLUS/battery_type", "$PSY/battery_type")),
        SysfsBatchRule("bcc_parms", listOf("$OPLUS/bcc_parms")),
        SysfsBatchRule("cell1_volt", listOf("$OPLUS/batt_cell1_volt")),
        SysfsBatchRule("chip_soc", listOf("$OPLUS/chip_soc")),
        SysfsBatchRule("current_now", listOf("$PSY/current_now")),
        SysfsBatchRule("cycles", listOf("$OPLUS/battery_cc", "$PSY/cycle_count")),
        SysfsBatchRule("design", listOf("$OPLUS/design_capacity", "$PSY/charge_full_design")),
        SysfsBatchRule("fast_chg_type", listOf("$OPLUS/fast_chg_type")),
        SysfsBatchRule("fcc", listOf("$OPLUS/battery_fcc", "$PSY/charge_full")),
        SysfsBatchRule("first_usage_date", listOf("$OPLUS/battery_first_usage_date")),
        SysfsBatchRule("log_content", listOf("$OPLUS/battery_log_content")),
        SysfsBatchRule("log_head", listOf("$OPLUS/battery_log_head")),
        SysfsBatchRule("manu_date", listOf("$OPLUS/battery_manu_date")),
        SysfsBatchRule("pps_ing", listOf("$OPLUS/pps_ing")),
        SysfsBatchRule("rm", listOf("$OPLUS/battery_rm", "$PSY/charge_counter")),
        SysfsBatchRule("short_c_hw_status", listOf("$OPLUS/short_c_hw_status")),
        SysfsBatchRule("short_ic_otp_status", listOf("$OPLUS/short_ic_otp_status")),
        SysfsBatchRule("soh", listOf("$OPLUS/battery_soh", "$PSY/state_of_health")),
        SysfsBatchRule("status", listOf("$PSY/status")),
        SysfsBatchRule("subboard_temp_err", listOf("$OPLUS/subboard_temp_err")),
        SysfsBatchRule("temp", listOf("$PSY/temp")),
        SysfsBatchRule("vbat_uv", listOf("$OPLUS/vbat_uv")),
        SysfsBatchRule("voltage_now", listOf("$PSY/voltage_now")),
        SysfsBatchRule("vooc_ing", listOf("$OPLUS/voocchg_ing")),
    )
}

class SysfsBatchRunner(private val executor: PrivilegedShellExecutor) {

    /** The channel ("ROOT" or "SHIZUKU") of the last batch that returned output. */
    @Volatile
    var lastPrivilegedSource: String? = null
        private set

    /** One script over every candidate path; the first value of each key wins. */
    fun buildBatchSysfsScript(rules: List<SysfsBatchRule>): String {
        val entries = rules.flatMap { rule -> rule.paths.map { "${rule.key}=$it" } }
        return "for p in ${entries.joinToString(" ")}; do k=\${p%%=*}; f=\${p#*=}; " +
            "case \" \$seen \" in *\" \$k \"*) continue;; esac; " +
            "if [ -r \"\$f\" ]; then v=\$(head -n 1 \"\$f\" 2>/dev/null); " +
            "if [ -n \"\$v\" ]; then echo \"\$k|\$v\"; seen=\"\$seen \$k\"; fi; fi; done"
    }

    fun executeSysfsBatchQuery(): Map<String, SysfsBatchResult> {
        val script = buildBatchSysfsScript(SysfsBatchRules.RULES)
        val (output, source) = executor.executePrivilegedCommand(script, useRootFirst = true)
        if (source != null) lastPrivilegedSource = source
        val results = output.orEmpty().lines()
            .filter { '|' in it }
            .associate { line -> line.substringBefore('|').trim() to SysfsBatchResult(line.substringAfter('|').trim()) }
        DiagnosticLogger.log("SYSFS_BATCH", script, output ?: "null", results.isNotEmpty())
        return results
    }
}
