package oracle.opatch;

/**
 * A component that a patch updates.
 */
public class UpdateComponent extends Component
{
}
