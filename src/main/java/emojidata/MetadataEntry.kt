package emojidata

import java.nio.ByteBuffer

import emojimeta.MetadataTable

/**
 * One emoji's flatbuffers metadata item.
 */
class MetadataEntry(buffer: ByteBuffer, tablePos: Int) : MetadataTable(buffer, tablePos)
