package pipeline

/** The input a pipeline step is built from. */
class StepInput
