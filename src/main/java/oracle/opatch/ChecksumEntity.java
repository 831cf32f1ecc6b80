package oracle.opatch;

/**
 * The checksum recorded for a file that a patch wrote.
 */
public class ChecksumEntity
{
    private String computeFilePath;
    private String checksum;

    public ChecksumEntity(String computeFilePath, String checksum)
    {
        this.computeFilePath = computeFilePath;
        this.checksum = checksum;
    }

    public String getComputeFilePath()
    {
        return computeFilePath;
    }

    public String getChecksum()
    {
        return checksum;
    }
}
