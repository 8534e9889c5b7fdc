package kotlinx.coroutines

internal abstract class JobNode<J: Job>(
        @JvmField val job: J
) : v(), at, Incomplete {
    override val isActive: Boolean get() = true
    /**
     * The cast assumes job is a JobSupport; any other Job throws ClassCastException.
     */
    override fun a() { (job as JobSupport).removeNode(this) }
    override val list: NodeList? get() = null
}
