package oracle.opatch.opatchsdk;

/**
 * The prerequisite checks of the SDK. Their values, used in the cached prereq_result.txt, are
 * fixed by their order here; values up to 39 are kept for checks to come.
 */
public enum OPatchPatchPrereq
{
    CHECK_ACTIVE_FILES_AND_EXECUTABLES,
    CHECK_CENTRAL_INVENTORY_FOR_ORACLE_HOME,
    CHECK_CENTRAL_INVENTORY_FOR_READ_WRITE_SESSION,
    CHECK_CENTRAL_INVENTORY_LOCATION,
    CHECK_CENTRAL_INVENTORY_POINTER_FILE,
    CHECK_CONFLICT_AMONG_PATCHES,
    CHECK_CONFLICT_AMONG_PATCHES_AND_AGAINST_ORACLE_HOME,
    CHECK_FOR_IDENTICAL_PATCHES_IN_ORACLE_HOME,
    CHECK_FOR_INPUT_VALUES,
    CHECK_IF_ORACLE_HOME_ALREADY_LOCKED_FOR_PATCHING,
    CHECK_IF_OUI_FUSION_APPLICATIONS_COMPATIBLE,
    CHECK_INSTALLED_ONE_OFFS,
    CHECK_MINIMUM_OPATCH_VERSION,
    CHECK_NAPPLY_REPORT_PREREQS,
    CHECK_NO_OPERATION_PATCHES,
    CHECK_ORACLE_HOME_SANITY,
    CHECK_OUI_LOCATION,
    CHECK_OUI_VERSION_COMPATIBLE,
    CHECK_PATCHING_MODEL,
    CHECK_PATCH_APPLICABLE,
    CHECK_PATCH_APPLICABLE_ON_CURRENT_PLATFORM,
    CHECK_PATCH_APPLY_DEPENDENTS,
    CHECK_PATCH_ROLLBACK_DEPENDENTS,
    CHECK_PATCH_SHIPHOME,
    CHECK_REQUIRED_LIBRARIES,
    CHECK_ROLLBACKABLE,
    CHECK_SYSTEM_COMMANDS_AVAILABLE,
    CHECK_SYSTEM_SPACE,
    CHECK_USER_ADMIN_PRIVILEGE,
    CHECK_WINDOWS_ACTIVE_SERVICES_FROM_ORACLE_HOME;

    public int getValue ()
    {
        return ordinal ();
    }

    /**
     * The check of the given value, or null when no check has it.
     */
    public static OPatchPatchPrereq getInstance (int value)
    {
        if (value < 0 || value >= values ().length)
            return null;
        return values ()[value];
    }
}
