package oracle.opatch.opatchsdk;

/**
 * How snowball patches are applied: in two phases, prereqs and backup first, then the apply.
 */
public enum OPatchSnowballPatchingMode
{
    TWO_PHASE
}
