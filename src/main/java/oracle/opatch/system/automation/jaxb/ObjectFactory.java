package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the oracle.opatch.system.automation.jaxb package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Action_QNAME = new QName("http://oracle.com/schema/opatch/Automation", "action");
    private final static QName _OmsRegister_QNAME = new QName("http://oracle.com/schema/opatch/Automation", "oms-register");
    private final static QName _CommandAction_QNAME = new QName("http://oracle.com/schema/opatch/Automation", "command-action");
    private final static QName _OpatchAction_QNAME = new QName("http://oracle.com/schema/opatch/Automation", "opatch-action");
    private final static QName _J2EELifecycleAction_QNAME = new QName("http://oracle.com/schema/opatch/Automation", "J2EE-lifecycle-action");
    private final static QName _AgentBlackout_QNAME = new QName("http://oracle.com/schema/opatch/Automation", "agent-blackout");
    private final static QName _ApplySqlAction_QNAME = new QName("http://oracle.com/schema/opatch/Automation", "apply-sql-action");
    private final static QName _RcuRollback_QNAME = new QName("http://oracle.com/schema/opatch/Automation", "rcu-rollback");
    private final static QName _DeployAction_QNAME = new QName("http://oracle.com/schema/opatch/Automation", "deploy-action");
    private final static QName _ManualAction_QNAME = new QName("http://oracle.com/schema/opatch/Automation", "manual-action");
    private final static QName _ArtifactAction_QNAME = new QName("http://oracle.com/schema/opatch/Automation", "artifact-action");
    private final static QName _RcuApply_QNAME = new QName("http://oracle.com/schema/opatch/Automation", "rcu-apply");
    private final static QName _LifecycleAction_QNAME = new QName("http://oracle.com/schema/opatch/Automation", "lifecycle-action");
    private final static QName _OmsLifecycleAction_QNAME = new QName("http://oracle.com/schema/opatch/Automation", "oms-lifecycle-action");
    private final static QName _OmsRepManager_QNAME = new QName("http://oracle.com/schema/opatch/Automation", "oms-rep-manager");
    private final static QName _OmsDeregister_QNAME = new QName("http://oracle.com/schema/opatch/Automation", "oms-deregister");
    private final static QName _AgentLifecycleAction_QNAME = new QName("http://oracle.com/schema/opatch/Automation", "agent-lifecycle-action");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: oracle.opatch.system.automation.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Variable }
     * 
     */
    public Variable createVariable() {
        // Each create method returns a new, independent instance. Nothing is cached or shared
        // between calls, so callers may modify the result freely.
        return new Variable();
    }

    /**
     * Create an instance of {@link J2EELifecycleAction }
     * 
     */
    public J2EELifecycleAction createJ2EELifecycleAction() {
        return new J2EELifecycleAction();
    }

    /**
     * Create an instance of {@link OmsDeregister }
     * 
     */
    public OmsDeregister createOmsDeregister() {
        return new OmsDeregister();
    }

    /**
     * Create an instance of {@link Readme.Parameter }
     * 
     */
    public Readme.Parameter createReadmeParameter() {
        // Nested types get factory methods named after the outer class followed by the inner
        // class. They are built without an outer instance, which only works because they are
        // static nested classes.
        return new Readme.Parameter();
    }

    /**
     * Create an instance of {@link Command.EnvVar }
     * 
     */
    public Command.EnvVar createCommandEnvVar() {
        return new Command.EnvVar();
    }

    /**
     * Create an instance of {@link OpatchAction }
     * 
     */
    public OpatchAction createOpatchAction() {
        return new OpatchAction();
    }

    /**
     * Create an instance of {@link AgentBlackout }
     * 
     */
    public AgentBlackout createAgentBlackout() {
        return new AgentBlackout();
    }

    /**
     * Create an instance of {@link OmsLifecycleAction }
     * 
     */
    public OmsLifecycleAction createOmsLifecycleAction() {
        return new OmsLifecycleAction();
    }

    /**
     * Create an instance of {@link AutomationVariables }
     * 
     */
    public AutomationVariables createAutomationVariables() {
        return new AutomationVariables();
    }

    /**
     * Create an instance of {@link OpatchAction.Parameter }
     * 
     */
    public OpatchAction.Parameter createOpatchActionParameter() {
        return new OpatchAction.Parameter();
    }

    /**
     * Create an instance of {@link Automation }
     * 
     */
    public Automation createAutomation() {
        // Automation has only a bean factory and no element declaration in this registry.
        return new Automation();
    }

    /**
     * Create an instance of {@link OmsRegister }
     * 
     */
    public OmsRegister createOmsRegister() {
        return new OmsRegister();
    }

    /**
     * Create an instance of {@link ArtifactVars.Var }
     * 
     */
    public ArtifactVars.Var createArtifactVarsVar() {
        return new ArtifactVars.Var();
    }

    /**
     * Create an instance of {@link OracleHomeAction }
     * 
     */
    public OracleHomeAction createOracleHomeAction() {
        // OracleHomeAction only has a bean factory. No element declaration in this registry names
        // it, so there is no method here that wraps it in a JAXBElement.
        return new OracleHomeAction();
    }

    /**
     * Create an instance of {@link DeployAction }
     * 
     */
    public DeployAction createDeployAction() {
        return new DeployAction();
    }

    /**
     * Create an instance of {@link SqlCommand.ErrorHandling.FatalError }
     * 
     */
    public SqlCommand.ErrorHandling.FatalError createSqlCommandErrorHandlingFatalError() {
        // FatalError and IgnorableError sit two levels deep inside SqlCommand. Both are created
        // here without an enclosing instance, so both levels must stay static.
        return new SqlCommand.ErrorHandling.FatalError();
    }

    /**
     * Create an instance of {@link LifecycleAction.Dependency }
     * 
     */
    public LifecycleAction.Dependency createLifecycleActionDependency() {
        return new LifecycleAction.Dependency();
    }

    /**
     * Create an instance of {@link ManualAction }
     * 
     */
    public ManualAction createManualAction() {
        return new ManualAction();
    }

    /**
     * Create an instance of {@link Command.Source }
     * 
     */
    public Command.Source createCommandSource() {
        return new Command.Source();
    }

    /**
     * Create an instance of {@link ActionType }
     * 
     */
    public ActionType createActionType() {
        // ActionType is the declared type of the head element "action". A bean built here has no
        // element name until it is passed to createAction(ActionType).
        return new ActionType();
    }

    /**
     * Create an instance of {@link LifecycleAction }
     * 
     */
    public LifecycleAction createLifecycleAction() {
        return new LifecycleAction();
    }

    /**
     * Create an instance of {@link AgentLifecycleAction }
     * 
     */
    public AgentLifecycleAction createAgentLifecycleAction() {
        return new AgentLifecycleAction();
    }

    /**
     * Create an instance of {@link SqlCommand.ErrorHandling.IgnorableError }
     * 
     */
    public SqlCommand.ErrorHandling.IgnorableError createSqlCommandErrorHandlingIgnorableError() {
        return new SqlCommand.ErrorHandling.IgnorableError();
    }

    /**
     * Create an instance of {@link Stripe }
     * 
     */
    public Stripe createStripe() {
        return new Stripe();
    }

    /**
     * Create an instance of {@link DeployArtifact }
     * 
     */
    public DeployArtifact createDeployArtifact() {
        return new DeployArtifact();
    }

    /**
     * Create an instance of {@link ApplySqlAction }
     * 
     */
    public ApplySqlAction createApplySqlAction() {
        return new ApplySqlAction();
    }

    /**
     * Create an instance of {@link ArtifactAction }
     * 
     */
    public ArtifactAction createArtifactAction() {
        return new ArtifactAction();
    }

    /**
     * Create an instance of {@link SqlCommand }
     * 
     */
    public SqlCommand createSqlCommand() {
        return new SqlCommand();
    }

    /**
     * Create an instance of {@link OmsRepManager }
     * 
     */
    public OmsRepManager createOmsRepManager() {
        return new OmsRepManager();
    }

    /**
     * Create an instance of {@link SqlCommand.ErrorHandling }
     * 
     */
    public SqlCommand.ErrorHandling createSqlCommandErrorHandling() {
        // ErrorHandling is created separately from its FatalError and IgnorableError children.
        // Building one does not create or attach either child.
        return new SqlCommand.ErrorHandling();
    }

    /**
     * Create an instance of {@link UserMessage }
     * 
     */
    public UserMessage createUserMessage() {
        return new UserMessage();
    }

    /**
     * Create an instance of {@link Readme }
     * 
     */
    public Readme createReadme() {
        return new Readme();
    }

    /**
     * Create an instance of {@link PatchingPhase }
     * 
     */
    public PatchingPhase createPatchingPhase() {
        return new PatchingPhase();
    }

    /**
     * Create an instance of {@link ArtifactVars }
     * 
     */
    public ArtifactVars createArtifactVars() {
        return new ArtifactVars();
    }

    /**
     * Create an instance of {@link Command }
     * 
     */
    public Command createCommand() {
        return new Command();
    }

    /**
     * Create an instance of {@link RcuApply }
     * 
     */
    public RcuApply createRcuApply() {
        return new RcuApply();
    }

    /**
     * Create an instance of {@link CommandAction }
     * 
     */
    public CommandAction createCommandAction() {
        return new CommandAction();
    }

    /**
     * Create an instance of {@link RcuRollback }
     * 
     */
    public RcuRollback createRcuRollback() {
        return new RcuRollback();
    }

    /**
     * Create an instance of {@link JAXBElement }<code>&lt;</code>{@link ActionType }<code>&gt;</code>}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.com/schema/opatch/Automation", name = "action")
    public JAXBElement<ActionType> createAction(ActionType value) {
        // The null scope marks "action" as a global element declaration, so it can be a document
        // root or be referenced from any type. ActionType is its declared type, and the element
        // name comes from _Action_QNAME, which has to stay equal to the name in the
        // @XmlElementDecl above, or marshalled output and the registered declaration will
        // disagree.
        return new JAXBElement<ActionType>(_Action_QNAME, ActionType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }<code>&lt;</code>{@link OmsRegister }<code>&gt;</code>}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.com/schema/opatch/Automation", name = "oms-register", substitutionHeadNamespace = "http://oracle.com/schema/opatch/Automation", substitutionHeadName = "action")
    public JAXBElement<OmsRegister> createOmsRegister(OmsRegister value) {
        // "oms-register" is declared as a member of the substitution group headed by "action", so
        // it may appear wherever "action" is allowed. XML Schema requires a member's type to
        // derive from the head's type, ActionType. This one-argument overload wraps an existing
        // bean under the element name, while createOmsRegister() with no arguments only builds a
        // bare bean with no name attached. A null value is accepted, and the resulting element
        // reports isNil() as true.
        return new JAXBElement<OmsRegister>(_OmsRegister_QNAME, OmsRegister.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }<code>&lt;</code>{@link CommandAction }<code>&gt;</code>}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.com/schema/opatch/Automation", name = "command-action", substitutionHeadNamespace = "http://oracle.com/schema/opatch/Automation", substitutionHeadName = "action")
    public JAXBElement<CommandAction> createCommandAction(CommandAction value) {
        // As with every substitution member here, the concrete class rather than ActionType is
        // passed as the declared type, so the element carries its own type instead of the head's.
        return new JAXBElement<CommandAction>(_CommandAction_QNAME, CommandAction.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }<code>&lt;</code>{@link OpatchAction }<code>&gt;</code>}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.com/schema/opatch/Automation", name = "opatch-action", substitutionHeadNamespace = "http://oracle.com/schema/opatch/Automation", substitutionHeadName = "action")
    public JAXBElement<OpatchAction> createOpatchAction(OpatchAction value) {
        return new JAXBElement<OpatchAction>(_OpatchAction_QNAME, OpatchAction.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }<code>&lt;</code>{@link J2EELifecycleAction }<code>&gt;</code>}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.com/schema/opatch/Automation", name = "J2EE-lifecycle-action", substitutionHeadNamespace = "http://oracle.com/schema/opatch/Automation", substitutionHeadName = "action")
    public JAXBElement<J2EELifecycleAction> createJ2EELifecycleAction(J2EELifecycleAction value) {
        // This local name starts with upper-case "J2EE" while all the others are lower case.
        // Element names are matched case-sensitively, so the constant, the annotation and the
        // schema must keep this exact spelling.
        return new JAXBElement<J2EELifecycleAction>(_J2EELifecycleAction_QNAME, J2EELifecycleAction.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }<code>&lt;</code>{@link AgentBlackout }<code>&gt;</code>}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.com/schema/opatch/Automation", name = "agent-blackout", substitutionHeadNamespace = "http://oracle.com/schema/opatch/Automation", substitutionHeadName = "action")
    public JAXBElement<AgentBlackout> createAgentBlackout(AgentBlackout value) {
        return new JAXBElement<AgentBlackout>(_AgentBlackout_QNAME, AgentBlackout.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }<code>&lt;</code>{@link ApplySqlAction }<code>&gt;</code>}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.com/schema/opatch/Automation", name = "apply-sql-action", substitutionHeadNamespace = "http://oracle.com/schema/opatch/Automation", substitutionHeadName = "action")
    public JAXBElement<ApplySqlAction> createApplySqlAction(ApplySqlAction value) {
        return new JAXBElement<ApplySqlAction>(_ApplySqlAction_QNAME, ApplySqlAction.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }<code>&lt;</code>{@link RcuRollback }<code>&gt;</code>}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.com/schema/opatch/Automation", name = "rcu-rollback", substitutionHeadNamespace = "http://oracle.com/schema/opatch/Automation", substitutionHeadName = "action")
    public JAXBElement<RcuRollback> createRcuRollback(RcuRollback value) {
        // "rcu-rollback" and "rcu-apply" are independent members of the "action" group. Nothing in
        // this registry ties one to the other.
        return new JAXBElement<RcuRollback>(_RcuRollback_QNAME, RcuRollback.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }<code>&lt;</code>{@link DeployAction }<code>&gt;</code>}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.com/schema/opatch/Automation", name = "deploy-action", substitutionHeadNamespace = "http://oracle.com/schema/opatch/Automation", substitutionHeadName = "action")
    public JAXBElement<DeployAction> createDeployAction(DeployAction value) {
        return new JAXBElement<DeployAction>(_DeployAction_QNAME, DeployAction.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }<code>&lt;</code>{@link ManualAction }<code>&gt;</code>}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.com/schema/opatch/Automation", name = "manual-action", substitutionHeadNamespace = "http://oracle.com/schema/opatch/Automation", substitutionHeadName = "action")
    public JAXBElement<ManualAction> createManualAction(ManualAction value) {
        return new JAXBElement<ManualAction>(_ManualAction_QNAME, ManualAction.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }<code>&lt;</code>{@link ArtifactAction }<code>&gt;</code>}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.com/schema/opatch/Automation", name = "artifact-action", substitutionHeadNamespace = "http://oracle.com/schema/opatch/Automation", substitutionHeadName = "action")
    public JAXBElement<ArtifactAction> createArtifactAction(ArtifactAction value) {
        return new JAXBElement<ArtifactAction>(_ArtifactAction_QNAME, ArtifactAction.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }<code>&lt;</code>{@link RcuApply }<code>&gt;</code>}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.com/schema/opatch/Automation", name = "rcu-apply", substitutionHeadNamespace = "http://oracle.com/schema/opatch/Automation", substitutionHeadName = "action")
    public JAXBElement<RcuApply> createRcuApply(RcuApply value) {
        return new JAXBElement<RcuApply>(_RcuApply_QNAME, RcuApply.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }<code>&lt;</code>{@link LifecycleAction }<code>&gt;</code>}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.com/schema/opatch/Automation", name = "lifecycle-action", substitutionHeadNamespace = "http://oracle.com/schema/opatch/Automation", substitutionHeadName = "action")
    public JAXBElement<LifecycleAction> createLifecycleAction(LifecycleAction value) {
        // "lifecycle-action" is itself a member of the "action" group, next to the agent, OMS and
        // J2EE lifecycle elements declared alongside it. Each of these is a separate sibling
        // member, not a member of a "lifecycle-action" group.
        return new JAXBElement<LifecycleAction>(_LifecycleAction_QNAME, LifecycleAction.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }<code>&lt;</code>{@link OmsLifecycleAction }<code>&gt;</code>}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.com/schema/opatch/Automation", name = "oms-lifecycle-action", substitutionHeadNamespace = "http://oracle.com/schema/opatch/Automation", substitutionHeadName = "action")
    public JAXBElement<OmsLifecycleAction> createOmsLifecycleAction(OmsLifecycleAction value) {
        return new JAXBElement<OmsLifecycleAction>(_OmsLifecycleAction_QNAME, OmsLifecycleAction.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }<code>&lt;</code>{@link OmsRepManager }<code>&gt;</code>}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.com/schema/opatch/Automation", name = "oms-rep-manager", substitutionHeadNamespace = "http://oracle.com/schema/opatch/Automation", substitutionHeadName = "action")
    public JAXBElement<OmsRepManager> createOmsRepManager(OmsRepManager value) {
        return new JAXBElement<OmsRepManager>(_OmsRepManager_QNAME, OmsRepManager.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }<code>&lt;</code>{@link OmsDeregister }<code>&gt;</code>}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.com/schema/opatch/Automation", name = "oms-deregister", substitutionHeadNamespace = "http://oracle.com/schema/opatch/Automation", substitutionHeadName = "action")
    public JAXBElement<OmsDeregister> createOmsDeregister(OmsDeregister value) {
        return new JAXBElement<OmsDeregister>(_OmsDeregister_QNAME, OmsDeregister.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }<code>&lt;</code>{@link AgentLifecycleAction }<code>&gt;</code>}
     * 
     */
    @XmlElementDecl(namespace = "http://oracle.com/schema/opatch/Automation", name = "agent-lifecycle-action", substitutionHeadNamespace = "http://oracle.com/schema/opatch/Automation", substitutionHeadName = "action")
    public JAXBElement<AgentLifecycleAction> createAgentLifecycleAction(AgentLifecycleAction value) {
        return new JAXBElement<AgentLifecycleAction>(_AgentLifecycleAction_QNAME, AgentLifecycleAction.class, null, value);
    }

}
