/*
 * Turns raw shell commands, method-call markers, build fingerprints and command output into short
 * labels for the diagnostic log. sanitizeCommand and sanitizeResult classify by the same trimmed
 * command text, so a batch script or battery_health lookup gets a matching label and result
 * summary. When the flag is false, commands are mostly returned as is and results are only
 * trimmed; when it is true, known commands map to fixed tags.
 */
package com.zalnotec.batterytracker

object DiagnosticLogSanitizer {
    fun sanitizeCommand(cmd: String, detailed: Boolean): String {
        var sanitized = cmd.trim()
        
        if (!detailed) {
            // Simplified view: only batch scripts are shortened to their queried paths
            if (sanitized.startsWith("for p in ") && sanitized.contains("; do")) {
                // This keeps only the loop's path list: "for p in /a/b /c/d; do cat $p; done"
                // gives "querySysfs: /a/b /c/d".
                return "querySysfs: " + sanitized.substringBefore("; do").substringAfter("for p in ").trim()
            }
            return sanitized
        }
        
        // Detailed view: map known shell commands and calls to labels
        if (sanitized.startsWith("for p in ") && sanitized.contains("; do")) {
            // The script body is replaced by the size of SysfsBatchRules.RULES, not by the paths
            // the command actually holds.
            return "EXEC_SYSFS_BATCH_SCRIPT (${SysfsBatchRules.RULES.size} rules)"
        }
        // This is checked before the when, so a settings get or content query naming
        // battery_health gets this label instead of the generic SETTINGS_GET one.
        if (sanitized.contains("battery_health") && (sanitized.contains("settings get") || sanitized.contains("content query"))) {
            return "EXEC_OEM_PROVIDER_LOOKUP"
        }
        
        // Branch order matters: the specific voltage reads must precede the generic "cat /sys/"
        // branch, or they would get the SYSFS_READ label instead.
        sanitized = when {
            sanitized == "dumpsys battery" -> "DUMPSYS: battery"
            sanitized.startsWith("dumpsys batterystats") -> "DUMPSYS: batterystats"
            sanitized.startsWith("settings get ") -> "SETTINGS_GET: ${sanitized.removePrefix("settings get ").trim()}"
            sanitized.startsWith("getprop ") -> "GETPROP: ${sanitized.removePrefix("getprop ").trim()}"
            sanitized.startsWith("getenforce") -> "PROBE_SYSTEM_SECURITY: selinux_rom_hw"
            sanitized.startsWith("ls -la /sys/class/oplus_chg/battery/") -> "PROBE_DIRECTORY: oplus_chg/battery"
            sanitized.startsWith("ls -la /sys/class/power_supply/battery/") -> "PROBE_DIRECTORY: power_supply/battery"
            sanitized.startsWith("ls -d /sys/class/oplus_chg") -> "PROBE_KERNEL_TREE: oplus_chg"
            sanitized.startsWith("ls -d /sys/devices/platform/soc") -> "PROBE_KERNEL_TREE: platform_soc"
            sanitized.startsWith("stat -c %Y /data/system/users/0") -> "PROBE_USER_STORAGE_TIMESTAMP"
            sanitized.startsWith("cat /sys/class/power_supply/battery/voltage_now") -> "PROBE_NODE_READ: power_supply/voltage_now"
            sanitized.startsWith("cat /sys/class/oplus_chg/battery/batt_volt") -> "PROBE_NODE_READ: oplus_chg/batt_volt"
            // This keeps the file name of the first path: "cat /sys/x/y/temp 2>/dev/null" becomes
            // "/sys/x/y/temp", then "SYSFS_READ [temp]".
            sanitized.startsWith("cat /sys/") -> "SYSFS_READ [${sanitized.substringAfter("cat ").substringBefore(' ').substringAfterLast('/')}]"
            sanitized == "internalResistancePipeline()" -> "CALCULATE_ESR"
            sanitized == "getBatterySnapshot()" -> "RESOLVE_SNAPSHOT"
            sanitized == "readSettingsBatteryHealth()" -> "QUERY_OEM_SETTINGS_SOH"
            sanitized == "readDumpsysBatteryInfo()" -> "PARSE_DUMPSYS_BATTERY"
            sanitized == "readFromBatteryManager()" -> "AOSP_BATTERY_MANAGER"
            sanitized == "executeSysfsBatchQuery()" -> "SYSFS_BATCH_SUMMARY"
            sanitized.startsWith("executeSysfsBatchQuery(") -> "SYSFS_BATCH_QUERY"
            // The same file-name extraction applies to cat of paths outside /sys/, as long as the
            // command contains a slash.
            sanitized.startsWith("cat ") && sanitized.contains('/') -> "SYSFS_READ [${sanitized.substringAfter("cat ").substringBefore(' ').substringAfterLast('/')}]"
            else -> sanitized
        }
        return sanitized
    }

    fun sanitizeFingerprint(fp: String?): String {
        if (fp.isNullOrBlank()) return "Unknown"
        
        // The part before the first colon is kept as the brand, and the first two slash-separated
        // pieces of the second part are kept. The third part, up to its first slash, is shown as
        // the build type and defaults to "user".
        val colonParts = fp.split(":")
        if (colonParts.size >= 2) {
            val brand = colonParts[0]
            val baseParams = colonParts[1].split("/")
            
            val releaseVersion = baseParams.getOrElse(0) { "" }
            val buildId = baseParams.getOrElse(1) { "" }
            
            // Build type is the third part up to its first slash
            val buildType = if (colonParts.size >= 3) colonParts[2].substringBefore("/") else "user"
            
            // Output format: "Brand:First/Second (type)"
            return if (releaseVersion.isNotEmpty() && buildId.isNotEmpty()) {
                "$brand:$releaseVersion/$buildId ($buildType)"
            } else {
                "$brand (Release-Sanitized)"
            }
        }
        
        // With no colon, split yields one part, and this returns the whole string unchanged.
        return fp.substringBefore(":") // Fallback: keep only the part before the first colon
    }

    fun sanitizeResult(command: String, result: String?, isSuccess: Boolean, sanitize: Boolean): String? {
        if (result == null) return null
        
        // Strip surrounding whitespace
        val cleanResult = result.trim()
        
        if (!sanitize) return cleanResult
        val cleanCmd = command.trim()
        
        // Summarise the result based on command type
        return when {
            cleanCmd.startsWith("for p in ") && cleanCmd.contains("; do") -> {
                if (isSuccess) {
                    // Lines containing a pipe count as resolved nodes: "a|1\nb|2\nerr" gives 2.
                    val parsedCount = cleanResult.lines().count { it.contains('|') }
                    "BATCH_SCRIPT_EXECUTED ($parsedCount hardware nodes resolved)"
                } else {
                    "BATCH_SCRIPT_EMPTY"
                }
            }
            cleanCmd.contains("battery_health") && (cleanCmd.contains("settings get") || cleanCmd.contains("content query")) -> {
                if (isSuccess) {
                    // Output that is empty after trimming has no non-blank line, so it yields
                    // "MATCH: MATCH".
                    val firstValue = cleanResult.lines().firstOrNull { it.isNotBlank() } ?: "MATCH"
                    "MATCH: $firstValue"
                } else {
                    "NO_MATCH"
                }
            }
            cleanCmd.startsWith("ls -la /sys/class/") -> {
                if (isSuccess) {
                    val lines = cleanResult.lines().count { it.isNotBlank() }
                    "ACCESSIBLE ($lines entries detected)"
                } else {
                    // On failure, the output text decides between the permission label and
                    // NOT_FOUND.
                    if (cleanResult.contains("Permission denied", ignoreCase = true)) {
                        "DENIED: Permission denied (SELinux)"
                    } else {
                        "NOT_FOUND"
                    }
                }
            }
            cleanCmd.startsWith("ls -d /sys/") -> {
                if (isSuccess) {
                    // Each reported path is reduced to its last segment, and "No such file" lines
                    // are dropped: "/sys/class/x\n/sys/devices/platform/soc" gives "FOUND: [x,
                    // soc]".
                    val paths = cleanResult.lines()
                        .filter { it.isNotBlank() && !it.contains("No such file", ignoreCase = true) }
                        .map { it.substringAfterLast('/').trim() }
                        .filter { it.isNotEmpty() }
                    "FOUND: [${paths.joinToString(", ")}]"
                } else {
                    if (cleanResult.contains("Permission denied", ignoreCase = true)) {
                        "DENIED: Permission denied (SELinux)"
                    } else {
                        "NOT_FOUND"
                    }
                }
            }
            cleanCmd == "dumpsys battery" -> {
                if (isSuccess) {
                    val lines = cleanResult.lines().count { it.isNotBlank() }
                    "DUMPSYS_BATTERY_PARSED ($lines lines received)"
                } else {
                    "DUMPSYS_UNAVAILABLE"
                }
            }
            // For output holding both a pipe and '=', this returns the text after the first '=',
            // or the whole result when nothing follows it: "a|b=42" gives "42".
            cleanResult.contains('|') && cleanResult.contains('=') -> {
                cleanResult.substringAfter('=').trim().ifEmpty { cleanResult }
            }
            else -> {
                cleanResult
            }
        }
    }
}
