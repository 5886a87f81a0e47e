/*
 * A supervisor job: a child's failure does not cancel it or its other children.
 */
package coroutines

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class ParentJob(parent: Job?) : CompletableJob by SupervisorJob(parent)
